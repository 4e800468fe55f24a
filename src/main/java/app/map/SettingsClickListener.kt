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
 * Action 0 saves settings, with a DialogSettingsBinding, a hue FloatRef and an AlertDialogHandle.
 * Otherwise it opens a lineup, with a CardBinding, a stage id String and PointData.
 */
class SettingsClickListener(val binding: Any?, val activity: MainActivity, val ref: Serializable?, val dialog: Any?, val action: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        val a = activity; val b = binding; val d = dialog; val r = ref
        if (action == 0) {
            val b1 = b as DialogSettingsBinding
            val n = b1.displayNameInput.text.toString().trim()
            val e = b1.emojiInput.text.toString().trim()
            // An unparsable calibration falls back to 0, meaning no heading offset.
            val c = b1.calibrationInput.text.toString().toFloatOrNull() ?: 0f
            // A blank name is stored as null, not as an empty string; a blank emoji is the
            // default one, as in the profile dialog.
            a.userName = n.ifEmpty { null }; a.userEmoji = e.ifEmpty { "\uD83D\uDC64" }; a.markerHue = (r as Ref.FloatRef).element
            a.isSharingTrail = b1.shareTrailSwitch.isChecked
            // Walk speed is saved scaled by 1.4: a slider value of 5 stores 7.
            a.walkingSpeed = b1.walkSpeedSlider.value * 1.4f; val m = b1.markerScaleSlider.value; val cs = b1.compassScaleSlider.value
            val u = when(b1.unitsGroup.checkedButtonId) { R.id.btnUnitFT -> "FT"; R.id.btnUnitYD -> "YD"; else -> "M" }
            val cstyle = when(b1.styleGroup.checkedButtonId) { R.id.btnStyleLaserRex -> CompassStyle.LASER_REX; R.id.btnStyleSpaceGaia -> CompassStyle.SPACE_GAIA; R.id.btnStyleNiteHarts -> CompassStyle.NITEHARTS; else -> CompassStyle.CLASSIC }
            // All fields go in one edit; apply writes them asynchronously.
            a.prefs.edit().run { putString("displayName", a.userName); putString("userEmoji", a.userEmoji); putFloat("markerHue", a.markerHue); putFloat("compassCalibration", c); putBoolean("isSharingTrail", a.isSharingTrail); putFloat("walkSpeed", a.walkingSpeed); putFloat("markerScale", m); putFloat("compassScale", cs); putString("units", u); putString("compassStyle", cstyle.name); apply() }
            // Saved values are also pushed to the live compass and map, so they take effect at
            // once.
            a.compassProvider.headingOffset = c; a.mapController?.apply { iconScale = m; redrawOverlays() }; a.binding.compassView.scaleFactor = cs; a.binding.compassView.compassStyle = cstyle
            a.friendAdapter.unit = u; a.friendAdapter.notifyDataSetChanged()
            (d as AlertDialog).dismiss(); Toast.makeText(a, "Settings Applied & Saved", Toast.LENGTH_SHORT).show()
        } else {
            val b2 = b as CardBinding; val pd = d as PointData
            // The card is hidden and hoverMarker cleared before the lineup opens.
            b2.card.visibility = View.GONE; a.hoverMarker = null
            val fest = a.festivalName; val stageId = r as String; val sn = pd.name
            val frag = SetTimesFragment().apply { arguments = Bundle().apply { putString("stageId", stageId); putString("stageName", sn); putString("festivalName", fest) } }
            // The tag "stage_lineup" identifies this fragment in supportFragmentManager.
            frag.show(a.supportFragmentManager, "stage_lineup")
        }
    }
}
