package app.map

import android.widget.TextView
import app.data.dao.SetTimeEntity
import app.kml.PointData
import binding.CardBinding
import com.google.android.material.button.MaterialButton
import kotlin.jvm.internal.Ref

/**
 * With no current set, a non-null nextDayRef means the stage is closed today; otherwise it is an
 * intermission. The next-set text falls back to nextDayRef's text, then "End of Day", so nextDayRef
 * must hold a String or null.
 */
fun updateStageInfo(
    binding: CardBinding,
    currentSet: SetTimeEntity?,
    nextDayRef: Ref.ObjectRef<*>,
    nextSetRef: Ref.ObjectRef<*>,
    activity: com.example.mapfest2.MainActivity,
    stageId: String,
    stagePoint: PointData
) {
    (binding.currentSetText as TextView).text = currentSet?.artistName
        ?: if (nextDayRef.element != null) "Stage Closed Today" else "Intermission"

    (binding.nextSetText as TextView).text = (nextSetRef.element as SetTimeEntity?)?.artistName
        ?: (nextDayRef.element as String?)
        ?: "End of Day"

    (binding.detailsButton as MaterialButton).setOnClickListener(SettingsClickListener(binding, activity, stageId, stagePoint, 1))
}
