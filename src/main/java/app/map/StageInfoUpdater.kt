package app.map

import android.widget.TextView
import app.data.dao.SetTimeEntity
import app.kml.PointData
import binding.CardBinding
import com.google.android.material.button.MaterialButton
import kotlin.jvm.internal.Ref

/**
 * With no current set, a non-null stageRef means the stage is closed today; otherwise it is an
 * intermission. The next-set text falls back to stageRef's text, then "End of Day", so stageRef
 * must hold a String or null.
 */
fun updateStageInfo(
    binding: CardBinding,
    stage: SetTimeEntity?,
    stageRef: Ref.ObjectRef<*>,
    nextRef: Ref.ObjectRef<*>,
    activity: com.example.mapfest2.MainActivity,
    mapName: String,
    member: PointData
) {
    (binding.currentSetText as TextView).text = stage?.artistName
        ?: if (stageRef.element != null) "Stage Closed Today" else "Intermission"

    (binding.nextSetText as TextView).text = (nextRef.element as SetTimeEntity?)?.artistName
        ?: (stageRef.element as String?)
        ?: "End of Day"

    (binding.detailsButton as MaterialButton).setOnClickListener(SettingsClickListener(binding, activity, mapName, member, 1))
}
