package app.map

import app.schedule.FestivalRegistry
import com.example.mapfest2.MainActivity

suspend fun syncFestival(activity: MainActivity, fallbackName: String) {
    // A previously selected festival takes precedence over fallbackName.
    val nameToLoad = activity.selectedFestival ?: fallbackName
    FestivalRegistry.loadFestival(activity, nameToLoad)
}
