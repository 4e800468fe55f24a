/*
 * Builds a stage card's schedule summary from the stage's stored sets: the set playing now, the
 * next one today, and, if neither exists, a note about the next day with sets. Hours before noon
 * are shifted past midnight so late-night sets order after evening ones. The database read runs in
 * the calling coroutine, and only the card update is switched to the main dispatcher.
 */
package app.map

import app.data.dao.SetTimeEntity
import app.kml.PointData
import binding.CardBinding
import com.example.mapfest2.MainActivity
import com.example.mapfest2.db.AppDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ScheduleLookup(private val activity: MainActivity, private val stageId: String, private val card: CardBinding, private val stage: PointData) {
    suspend operator fun invoke() {
        val allSets = AppDatabase.getInstance(activity).setTimeDao().observeByStage(stageId).first()
        val sdfTime = SimpleDateFormat("HH:mm", Locale.getDefault())
        val currentTime = sdfTime.format(Date())
        val todayName = MainActivity.getTodayName(activity)

        val activeSet = allSets.firstOrNull { set ->
            set.day.equals(todayName, ignoreCase = true) && MainActivity.isInTimeRange(activity, currentTime, set.startTime, set.endTime)
        }
        val upcomingSets = allSets.filter { set ->
            if (!set.day.equals(todayName, ignoreCase = true)) return@filter false
            try {
                // A malformed time throws and the set is excluded; e.g. "01:30" gives 25*60+30 =
                // 1530, which is after "22:00" at 1320.
                val setStart = adjustedHour(set.startTime) * 60 + set.startTime.split(":")[1].toInt()
                val nowTotal = adjustedHour(currentTime) * 60 + currentTime.split(":")[1].toInt()
                setStart > nowTotal
            } catch (_: Exception) { false }
        }
        val nextSet = upcomingSets.sortedBy { sortHour(it.startTime) }.firstOrNull()
        val nextFestivalDayMsg: String? = if (activeSet == null && nextSet == null && allSets.isNotEmpty()) {
            val week = listOf("Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday")
            // Starts at tomorrow and wraps so the seventh entry is today; if today is not in the
            // list, indexOf gives -1 and the list runs Monday to Sunday.
            val festivalDays = (1..7).map { week[(week.indexOf(todayName) + it) % 7] }
            // The days after today in calendar order, today last: the first that has sets wins.
            val nextDay = festivalDays.firstOrNull { day -> allSets.any { it.day.equals(day, ignoreCase = true) } }
            // If today is the only day with sets, no message is produced.
            if (nextDay != null && !nextDay.equals(todayName, ignoreCase = true)) {
                val firstSet = allSets.filter { it.day.equals(nextDay, ignoreCase = true) }
                    .sortedBy { sortHour(it.startTime) }.firstOrNull()
                if (firstSet != null) "Opens $nextDay: ${firstSet.artistName} (${firstSet.startTime})" else null
            } else null
        } else null
        withContext(Dispatchers.Main) { updateStageInfo(card, activeSet, Ref.ObjectRef<String?>().apply { element = nextFestivalDayMsg }, Ref.ObjectRef<SetTimeEntity?>().apply { element = nextSet }, activity, stageId, stage) }
    }

    // Hours before noon count as after midnight, so late-night sets order after evening ones
    private fun adjustedHour(time: String): Int {
        val parts = time.split(":")
        val hour = parts[0].toInt()
        // e.g. hour 2 becomes 26, while 14 stays 14.
        return if (hour < 12) hour + 24 else hour
    }

    // Same as adjustedHour, but an unparsable hour counts as 0
    private fun sortHour(time: String): Int {
        val hour = time.split(":")[0].toIntOrNull() ?: 0
        return if (hour < 12) hour + 24 else hour
    }
}
