/*
 * Runs for as long as its coroutine lives, checking once a minute whether a favorited set starts
 * soon enough that the user should start walking to its stage. Favorites are read as a single
 * snapshot and reloaded after each one-minute delay. For each of today's favorites starting in 5
 * to 30 minutes, it estimates walking time from the last location to the stage and posts an alert
 * on the UI thread.
 */
package app.map

import com.example.mapfest2.MainActivity
import com.example.mapfest2.db.AppDatabase
import com.google.android.gms.maps.model.LatLng
import app.geo.GeoDistance
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import java.util.Calendar

class ProximityAlertLoop(private val activity: MainActivity) {
    suspend fun run() {
        val setTimeDao = AppDatabase.getInstance(activity).setTimeDao()
        var favorites = setTimeDao.observeFavorites().first()
        while (true) {
            val now = Calendar.getInstance()
            // Any weekday other than Saturday or Sunday is treated as Friday.
            val dayStr = when (now.get(Calendar.DAY_OF_WEEK)) {
                Calendar.FRIDAY -> "Friday"
                Calendar.SATURDAY -> "Saturday"
                Calendar.SUNDAY -> "Sunday"
                else -> "Friday"
            }
            val todayFavorites = favorites.filter { it.day == dayStr }
            todayFavorites.forEach { favSet ->
                val setCal = Calendar.getInstance()
                val parts = favSet.startTime.split(":")
                // Start times must be "HH:mm"; a malformed value throws and ends the loop.
                setCal.set(Calendar.HOUR_OF_DAY, parts[0].toInt())
                setCal.set(Calendar.MINUTE, parts[1].toInt())
                val diffMins = (setCal.timeInMillis - now.timeInMillis) / (60 * 1000)
                if (diffMins in 5..30) {
                    activity.lastLocation?.let { loc ->
                        activity.mapController?.getStagePointList()?.find { it.first == favSet.stageId }?.third?.let { stagePos ->
                            val distMeters = GeoDistance.distanceBetween(LatLng(loc.latitude, loc.longitude), stagePos)
                            val walkTimeMins = (distMeters / activity.walkingSpeed) / 60
                            val targetAlertMins = 5 + walkTimeMins
                            // Fires in a two-minute window ending at five minutes plus walking
                            // time, e.g. a 10-minute walk alerts when 13 < diffMins <= 15, so once
                            // or twice per set.
                            if (diffMins <= targetAlertMins && diffMins > (targetAlertMins - 2)) {
                                activity.runOnUiThread(WalkAlertRunnable(favSet, diffMins, walkTimeMins, activity))
                            }
                        }
                    }
                }
            }
            delay(60 * 1000)
            favorites = setTimeDao.observeFavorites().first()
        }
    }
}
