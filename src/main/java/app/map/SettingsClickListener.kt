package app.map

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import app.kml.CompassStyle
import app.kml.PointData
import app.schedule2.SetTimesFragment
import binding.CardBinding
import binding.DialogSettingsBinding
import com.example.mapfest2.MainActivity
import com.example.mapfest2.R
import kotlin.jvm.internal.Ref
import java.io.Serializable

/**
 * Action 0 saves settings, with a DialogSettingsBinding, a hue FloatRef and an AlertDialog.
 * Otherwise it opens a lineup, with a CardBinding, a stage id String and PointData.
 */
class SettingsClickListener(val binding: Any?, val activity: MainActivity, val ref: Serializable?, val dialog: Any?, val action: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        if (action == 0) {
            val controller = binding as DialogSettingsBinding
            val name = controller.displayNameInput.text.toString().trim()
            val emoji = controller.emojiInput.text.toString().trim()
            // An unparsable calibration falls back to 0, meaning no heading offset.
            val calibration = controller.calibrationInput.text.toString().toFloatOrNull() ?: 0f
            // A blank name is stored as null, not as an empty string; a blank emoji is the
            // default one, as in the profile dialog.
            activity.userName = name.ifEmpty { null }; activity.userEmoji = emoji.ifEmpty { "\uD83D\uDC64" }; activity.markerHue = (ref as Ref.FloatRef).element
            activity.isSharingTrail = controller.shareTrailSwitch.isChecked
            // Walk speed is saved scaled by 1.4: a slider value of 5 stores 7.
            activity.walkingSpeed = controller.walkSpeedSlider.value * 1.4f; val markerScale = controller.markerScaleSlider.value; val compassScale = controller.compassScaleSlider.value
            val units = when(controller.unitsGroup.checkedButtonId) { R.id.btnUnitFT -> "FT"; R.id.btnUnitYD -> "YD"; else -> "M" }
            val compassStyle = when(controller.styleGroup.checkedButtonId) { R.id.btnStyleLaserRex -> CompassStyle.LASER_REX; R.id.btnStyleSpaceGaia -> CompassStyle.SPACE_GAIA; R.id.btnStyleNiteHarts -> CompassStyle.NITEHARTS; else -> CompassStyle.CLASSIC }
            // All fields go in one edit; apply writes them asynchronously.
            activity.prefs.edit().run { putString("displayName", activity.userName); putString("userEmoji", activity.userEmoji); putFloat("markerHue", activity.markerHue); putFloat("compassCalibration", calibration); putBoolean("isSharingTrail", activity.isSharingTrail); putFloat("walkSpeed", activity.walkingSpeed); putFloat("markerScale", markerScale); putFloat("compassScale", compassScale); putString("units", units); putString("compassStyle", compassStyle.name); apply() }
            // Saved values are also pushed to the live compass and map, so they take effect at
            // once.
            activity.compassProvider.headingOffset = calibration; activity.mapController?.apply { iconScale = markerScale; redrawOverlays() }; activity.binding.compassView.scaleFactor = compassScale; activity.binding.compassView.compassStyle = compassStyle
            activity.friendAdapter.unit = units; activity.friendAdapter.notifyDataSetChanged()
            (dialog as AlertDialog).dismiss(); Toast.makeText(activity, "Settings Applied & Saved", Toast.LENGTH_SHORT).show()
        } else {
            val card = binding as CardBinding; val stage = dialog as PointData
            // The card is hidden and hoverMarker cleared before the lineup opens.
            card.card.visibility = View.GONE; activity.hoverMarker = null
            val festivalName = activity.festivalName; val stageId = ref as String; val stageName = stage.name
            val frag = SetTimesFragment().apply { arguments = Bundle().apply { putString("stageId", stageId); putString("stageName", stageName); putString("festivalName", festivalName) } }
            // The tag "stage_lineup" identifies this fragment in supportFragmentManager.
            frag.show(activity.supportFragmentManager, "stage_lineup")
        }
    }
}
