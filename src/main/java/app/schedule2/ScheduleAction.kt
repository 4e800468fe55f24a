/*
 * Runs one of four schedule actions, chosen by the integer type fixed at construction, so one
 * class serves as several listeners on the set-times screen. Type 0 takes a new set list, stores
 * it on the fragment, may switch the selected day on the first non-empty load, then reprocesses
 * the list; type 1 only reprocesses; type 2 opens the edit dialog. Any other type flips a set's
 * must-see flag through the view model and schedules or cancels a reminder broadcast 15 minutes
 * before the set starts using AlarmManager. Each branch reads or writes state held on the
 * fragment.
 */
package app.schedule2

import android.widget.Toast
import androidx.lifecycle.viewModelScope
import app.data.dao.SetTimeEntity
import com.example.mapfest2.helpers.ScheduleReminderReceiver
import kotlinx.coroutines.launch

/**
 * Lambda action used as listener for various set times actions.
 * @param type Represents the type of action (0=updateSets, 1=processSets, 2=showEditDialog, otherwise=toggle must-see and its reminder).
 */
class ScheduleAction(
    val fragment: SetTimesFragment,
    val type: Int
) : (Any?) -> Unit {

    override fun invoke(arg: Any?) {
        when (type) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val sets = arg as List<SetTimeEntity>? ?: return
                fragment.setTimes = sets
                // On first data load, auto-select the correct festival day
                if (fragment.initialLoad && sets.isNotEmpty()) {
                    // The flag is cleared only when a non-empty list arrives, so empty emissions
                    // before data loads leave the day auto-selection pending.
                    fragment.initialLoad = false
                    val hasCurrentDay = sets.any { it.day.equals(fragment.day, ignoreCase = true) }
                    if (!hasCurrentDay) {
                        // Candidates are tried in this order; e.g. sets only on Saturday and
                        // Sunday, with the fragment on Thursday, select Saturday.
                        val days = listOf("Friday", "Saturday", "Sunday", "Thursday", "Wednesday")
                        val detectedDay = days.firstOrNull { day ->
                            sets.any { it.day.equals(day, ignoreCase = true) }
                        }
                        if (detectedDay != null) {
                            fragment.day = detectedDay
                            val chipGroup = fragment.binding.dayGroup
                            // Checks the first chip whose label matches the detected day, ignoring
                            // case, and stops there; children that are not Chips are skipped.
                            for (i in 0 until chipGroup.childCount) {
                                val chip = chipGroup.getChildAt(i) as? com.google.android.material.chip.Chip
                                if (chip?.text?.toString().equals(detectedDay, ignoreCase = true)) {
                                    chip?.isChecked = true
                                    break
                                }
                            }
                        }
                    }
                }
                fragment.processSets(fragment.setTimes)
            }
            1 -> {
                fragment.processSets(fragment.setTimes)
            }
            2 -> {
                fragment.showEditDialog(arg as SetTimeEntity)
            }
            else -> {
                val item = arg as SetTimeEntity
                val vm = fragment.viewModel
                // The new state is the inverse of the flag on the item as it was bound; the save
                // runs asynchronously, so the alarm work below does not wait for it.
                val newFavStatus = !item.isFavorite
                vm.viewModelScope.launch {
                    vm.updateSet(item.copy(isFavorite = newFavStatus))
                }
                val setId = item.id

                val ctx = fragment.requireContext()

                if (newFavStatus) {
                    val stageName = fragment.stageName
                    // Schedule a "Now Walking" reminder 15 minutes before the set starts
                    val alarmManager = ctx.getSystemService(android.content.Context.ALARM_SERVICE) as? android.app.AlarmManager
                    if (alarmManager != null) {
                        // Parse start time (e.g. "14:30")
                        val startParts = item.startTime.split(":")
                        // Missing or non-numeric parts fall back to 0; e.g. "14:30" gives 14 and
                        // 30, so after the subtraction below the reminder lands at 14:15, and
                        // "14:05" crosses the hour to 13:50.
                        val startHour = startParts.getOrNull(0)?.toIntOrNull() ?: 0
                        val startMinute = startParts.getOrNull(1)?.toIntOrNull() ?: 0

                        val cal = java.util.Calendar.getInstance()
                        cal.set(java.util.Calendar.HOUR_OF_DAY, startHour)
                        cal.set(java.util.Calendar.MINUTE, startMinute)
                        cal.set(java.util.Calendar.SECOND, 0)
                        cal.set(java.util.Calendar.MILLISECOND, 0)
                        
                        // Subtract 15 minutes
                        cal.add(java.util.Calendar.MINUTE, -15)

                        // Move the alarm to the next occurrence of the set's festival day
                        val dayOfWeekStr = item.day.trim().lowercase(java.util.Locale.ROOT)
                        val calendarDay = when (dayOfWeekStr) {
                            "saturday" -> java.util.Calendar.SATURDAY
                            "friday" -> java.util.Calendar.FRIDAY
                            "sunday" -> java.util.Calendar.SUNDAY
                            "thursday" -> java.util.Calendar.THURSDAY
                            else -> null
                        }

                        // Calendar numbers days Sunday=1 to Saturday=7; e.g. a Saturday set seen
                        // on Thursday gives 7-5=2 days ahead, and a Friday set seen on Saturday
                        // gives 6-7=-1, wrapped to 6. The same day gives 0, keeping today's date
                        // even if the time has passed.
                        if (calendarDay != null) {
                            val today = java.util.Calendar.getInstance()
                            val currentDay = today.get(java.util.Calendar.DAY_OF_WEEK)
                            var daysAhead = calendarDay - currentDay
                            if (daysAhead < 0) daysAhead += 7
                            
                            cal.add(java.util.Calendar.DAY_OF_YEAR, daysAhead)
                        } else {
                            // If day is unknown and time has passed, set for tomorrow
                            if (cal.timeInMillis <= System.currentTimeMillis()) {
                                cal.add(java.util.Calendar.DAY_OF_YEAR, 1)
                            }
                        }
                        
                        // A trigger at or before now, such as a same-day set whose reminder time
                        // has gone, is skipped below rather than fired at once.
                        val triggerTimeMillis = cal.timeInMillis
                        val artistName = item.artistName
                        
                        // ONLY schedule the alarm if the trigger time is in the future.
                        if (triggerTimeMillis > System.currentTimeMillis()) {
                            val intent = android.content.Intent(ctx, ScheduleReminderReceiver::class.java).apply {
                                action = "com.example.mapfest2.ACTION_SET_REMINDER"
                                putExtra("extra_set_id", setId)
                                putExtra("extra_artist_name", artistName)
                                putExtra("extra_stage_name", stageName)
                                putExtra("extra_stage_id", item.stageId)
                                putExtra("extra_start_time", item.startTime)
                                putExtra("extra_mins_before", 15)
                                putExtra("extra_stage_lat", 0.0)
                                putExtra("extra_stage_lon", 0.0)
                            }
                            // The request code comes from the set id's hash, so the cancel path
                            // rebuilds the same PendingIntent; FLAG_UPDATE_CURRENT replaces the
                            // extras of an earlier reminder for this set.
                            val pendingIntent = android.app.PendingIntent.getBroadcast(
                                ctx,
                                setId.hashCode(),
                                intent,
                                android.app.PendingIntent.FLAG_UPDATE_CURRENT or android.app.PendingIntent.FLAG_IMMUTABLE
                            )
                            
                            try {
                                // Exact alarms can require permission; on SecurityException the
                                // same trigger and intent go to an inexact alarm instead.
                                alarmManager.setExactAndAllowWhileIdle(
                                    android.app.AlarmManager.RTC_WAKEUP,
                                    triggerTimeMillis,
                                    pendingIntent
                                )
                                // Integer division truncates, e.g. 89,999 ms gives 1 minute.
                                val minsUntil = (triggerTimeMillis - System.currentTimeMillis()) / 60000
                                android.util.Log.d("ScheduleReminder", "Scheduled 15-min reminder for $artistName at $stageName (in $minsUntil mins)")
                            } catch (e: SecurityException) {
                                android.util.Log.w("ScheduleReminder", "Unable to set exact alarm: ${e.message}, falling back to non-exact.")
                                alarmManager.set(android.app.AlarmManager.RTC_WAKEUP, triggerTimeMillis, pendingIntent)
                            }
                        } else {
                            android.util.Log.d("ScheduleReminder", "Reminder time for $artistName has already passed, skipping alarm.")
                        }
                    }
                    // Shown whenever the set is starred, including when no alarm was set because
                    // the service was missing or the time had passed.
                    Toast.makeText(ctx, "★ Must-See set! 15m walk reminder active.", Toast.LENGTH_SHORT).show()
                } else {
                    // Cancel the "Now Walking" reminder
                    val alarmManager = ctx.getSystemService(android.content.Context.ALARM_SERVICE) as? android.app.AlarmManager
                    if (alarmManager != null) {
                        // No extras are needed because PendingIntent matching compares action,
                        // component and request code but not extras, so this still finds the
                        // scheduled reminder.
                        val intent = android.content.Intent(ctx, ScheduleReminderReceiver::class.java).apply {
                            action = "com.example.mapfest2.ACTION_SET_REMINDER"
                        }
                        // FLAG_NO_CREATE returns null when no matching reminder exists, so
                        // un-starring a set that never had an alarm does nothing here.
                        val pendingIntent = android.app.PendingIntent.getBroadcast(
                            ctx,
                            setId.hashCode(),
                            intent,
                            android.app.PendingIntent.FLAG_IMMUTABLE or
                            android.app.PendingIntent.FLAG_NO_CREATE
                        )
                        if (pendingIntent != null) {
                            alarmManager.cancel(pendingIntent)
                            // Cancelling the PendingIntent itself as well drops it, so a later
                            // FLAG_NO_CREATE lookup for this set returns null.
                            pendingIntent.cancel()
                            android.util.Log.d("ScheduleReminder", "Cancelled reminder for set $setId")
                        }
                    }
                }
            }
        }
    }
}
