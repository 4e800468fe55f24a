/*
 * Loads a festival's local data first. For a name that matches a known festival, it then reads
 * that festival's lineup once from the realtime database. The result goes to a listener that holds
 * the lineup store's current value.
 */
package app.map

import app.database.DatabaseValueListener
import app.schedule.FestivalRegistry
import com.example.mapfest2.MainActivity
import com.google.firebase.database.FirebaseDatabase

suspend fun loadFestivalLineup(activity: MainActivity, festivalName: String) {
    FestivalRegistry.loadFestival(activity, festivalName)
    
    // Matching is case-insensitive and by substring, checked top to bottom, so the first match
    // wins. An unmatched name returns null and skips the database read.
    val festivalId = when {
        festivalName.contains("EDC Las Vegas", ignoreCase = true) -> "fest_edc_lv_2025"
        festivalName.contains("Lost Lands", ignoreCase = true) -> "fest_lost_lands_2025"
        festivalName.contains("Hard Summer", ignoreCase = true) -> "fest_hardsummer_2025"
        festivalName.contains("EDC Orlando", ignoreCase = true) -> "fest_edc_orlando_2025"
        festivalName.contains("Nocturnal", ignoreCase = true) -> "fest_nocturnal_2025"
        festivalName.contains("Wakaan", ignoreCase = true) -> "fest_wakaan_2025"
        festivalName.contains("NiteHarts", ignoreCase = true) -> "fest_niteharts_2025"
        else -> null
    }
    
    if (festivalId != null) {
        val viewModel = activity.lineupStore.value
        val reference = FirebaseDatabase.getInstance("https://YOUR_PROJECT_ID-default-rtdb.firebaseio.com/")
            .reference
        val query = reference.child("festival_lineups").child(festivalId)
        query.addListenerForSingleValueEvent(
            DatabaseValueListener(festivalId, viewModel, festivalName, 3)
        )
    }
}
