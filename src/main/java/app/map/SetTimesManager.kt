package app.map

import android.os.Bundle
import app.schedule2.SetTimesFragment
import com.example.mapfest2.MainActivity

/** Opens a stage's set times over the map. */
object SetTimesManager {
    fun show(activity: MainActivity, stageName: String, stageId: String) {
        val frag = SetTimesFragment().apply {
            arguments = Bundle().apply {
                putString("stageId", stageId)
                putString("stageName", stageName)
                putString("festivalName", activity.festivalName)
            }
        }
        frag.show(activity.supportFragmentManager, "stage_lineup")
    }
}
