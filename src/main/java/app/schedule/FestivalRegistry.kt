/*
 * Maps festival names to their in-memory stage lineups and uses a name for three jobs: printing a
 * plain-text summary of every lineup, returning one lineup, and seeding one festival's sets into
 * the Room database. describeSchedule matches a name if either string contains the other.
 * findFestival and loadFestival match only when the given name contains a fixed fragment.
 * loadFestival first saves the starred sets, then seeds the festival inside one transaction, and
 * finally writes those stars back over the fresh rows.
 */
package app.schedule

import androidx.room.withTransaction
import app.kml.Artist
import kotlinx.coroutines.flow.first

object FestivalRegistry {

    /**
     * The keys are the names that describeSchedule prints and matches on. mapOf keeps insertion
     * order, and that order is the one festivals that don't match are printed in.
     */
    val festivals = mapOf(
        "Lost Lands" to LostLandsSchedule.stages,
        "EDC Las Vegas" to LasVegasSchedule.stages,
        "Hard Summer" to HardSummerSchedule.stageLineups,
        "EDC Orlando" to OrlandoSchedule.lineup,
        "Nocturnal Wonderland" to NocturnalSchedule.stages,
        "Wakaan" to WakaanSchedule.stages,
        "NiteHarts Festival" to NiteHartsSchedule.stageLineups
    )

    fun describeSchedule(currentFestival: String?): String {
        val sb = StringBuilder()
        // Sorting a Boolean in descending order puts matching festivals (true) first, and the
        // stable sort keeps map order within each group. For example, with "Nocturnal", "Nocturnal
        // Wonderland" matches because the key contains it, so it is printed first; with "EDC",
        // both EDC entries match.
        val sortedFestivals = festivals.entries.sortedByDescending { 
            currentFestival != null && (it.key.contains(currentFestival, ignoreCase = true) || currentFestival.contains(it.key, ignoreCase = true)) 
        }
        for ((festivalName, stages) in sortedFestivals) {
            // The same two-way test marks every matching festival; a null currentFestival marks
            // none and keeps map order.
            sb.appendLine("\n=== FESTIVAL: $festivalName${if (currentFestival != null && (festivalName.contains(currentFestival, ignoreCase = true) || currentFestival.contains(festivalName, ignoreCase = true))) " (CURRENTLY VIEWED/ACTIVE)" else ""} ===")
            val processedStageNames = mutableSetOf<String>()
            for ((stageName, schedule) in stages) {
                // A stage with no sets prints nothing and claims no simplified name, so a later
                // stage with the same simplified name can still print.
                if (schedule.isEmpty()) continue
                
                // Stage names differing only by these words or spaces are listed once
                val simpleStageName = stageName.uppercase()
                    .replace("STAGE", "")
                    .replace("PARADOX", "")
                    .replace(" ", "")
                    .trim()
                // For example, "kineticFIELD" and "Kinetic Field Stage" both become
                // "KINETICFIELD", so only the first of them in map order is printed.
                if (processedStageNames.contains(simpleStageName)) continue
                processedStageNames.add(simpleStageName)

                sb.appendLine("STAGE: $stageName")
                // groupBy lists days in the order they first appear and keeps each day's sets in
                // list order.
                val byDay = schedule.groupBy { it.day }
                for ((day, dayPerformances) in byDay) {
                    val performanceStrs = dayPerformances.joinToString(", ") { perf ->
                        perf.name
                    }
                    sb.appendLine("  * $day: $performanceStrs")
                }
            }
        }
        return sb.toString()
    }

    fun findFestival(name: String?): Map<String, List<Artist>> {
        if (name == null) return emptyMap()
        // The first matching branch wins. Matching is one-way, so "EDC" on its own returns an
        // empty map, because neither EDC fragment is contained in it.
        return when {
            name.contains("EDC Las Vegas", ignoreCase = true) -> LasVegasSchedule.stages
            name.contains("Lost Lands", ignoreCase = true) -> LostLandsSchedule.stages
            name.contains("Hard Summer", ignoreCase = true) -> HardSummerSchedule.stageLineups
            name.contains("EDC Orlando", ignoreCase = true) -> OrlandoSchedule.lineup
            name.contains("Nocturnal", ignoreCase = true) -> NocturnalSchedule.stages
            name.contains("Wakaan", ignoreCase = true) -> WakaanSchedule.stages
            name.contains("NiteHarts", ignoreCase = true) -> NiteHartsSchedule.stageLineups
            else -> emptyMap()
        }
    }

    suspend fun loadFestival(context: android.content.Context, name: String) {
        val db = com.example.mapfest2.db.AppDatabase.getDatabase(context)
        val dao = db.setTimeDao()
        // A name matching no branch writes nothing, though the database has already been opened.
        // Seeding writes every set unstarred and anew: a set starred before it (same stage, artist,
        // day and start) is starred again after it, under its old id, which its reminder is keyed by.
        val starred = dao.allSetTimes().first().filter { it.isFavorite }
        // One transaction: a second seeding of the lineup waits for the first, so each set is kept once.
        db.withTransaction {
        when {
            name.contains("EDC Las Vegas", ignoreCase = true) -> LasVegasSchedule.loadSchedule(dao)
            name.contains("Lost Lands", ignoreCase = true) -> LostLandsSchedule.loadSchedule(dao)
            name.contains("Hard Summer", ignoreCase = true) -> HardSummerSchedule.loadSchedule(dao)
            name.contains("EDC Orlando", ignoreCase = true) -> OrlandoSchedule.loadSchedule(dao)
            name.contains("Nocturnal", ignoreCase = true) -> NocturnalSchedule.loadSchedule(dao)
            name.contains("Wakaan", ignoreCase = true) -> WakaanSchedule.loadSchedule(dao)
            name.contains("NiteHarts", ignoreCase = true) -> NiteHartsSchedule.loadSchedule(dao)
        }
        // Only stages that hold a starred set are rewritten. A fresh set that matches a starred
        // one on stage, artist, day and start time takes that starred row's id and flag; every
        // other set passes through unchanged.
        for (stageId in starred.map { it.stageId }.distinct()) {
            val sets = dao.getSetTimesForStage(stageId).map { set ->
                starred.firstOrNull { it.stageId == set.stageId && it.artistName == set.artistName && it.day == set.day && it.startTime == set.startTime }
                    ?.let { set.copy(id = it.id, isFavorite = true) } ?: set
            }
            // The stage's fresh rows are cleared before the merged list goes in, so each set is
            // stored once, under the restored id where it was starred.
            dao.deleteSetTimesForStage(stageId)
            dao.insertOrReplace(sets)
        }
        }
    }
}
