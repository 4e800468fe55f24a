/*
 * Loads the activity's selected festival, or the fallback name when none is selected. It then
 * publishes that name's bytes to the connected wearable nodes.
 */
package app.map

import app.schedule.FestivalRegistry
import com.example.mapfest2.MainActivity
import com.google.android.gms.wearable.Wearable

suspend fun syncFestival(activity: MainActivity, fallbackName: String) {
    val nameToLoad = activity.selectedFestival ?: fallbackName
    FestivalRegistry.loadFestival(activity, nameToLoad)
    // The watches learn which festival's lineup is now loaded.
    Wearable.getNodeClient(activity).connectedNodes.addOnSuccessListener(CallbackDispatcher(TopicPublisher(activity, nameToLoad.toByteArray(), 1), 1))
}
