/*
 * Pushes two data items to paired wearables: the set now playing at the stage nearest the user,
 * and today's set times grouped by stage. The nearest stage is chosen by distance from the map
 * controller's stage points, and its first component serves as both the DAO key and the stage name
 * sent. The artist item goes out only when a stage exists and one of today's sets there covers the
 * current time. The timeline item is always sent.
 */
package app.map

import app.data.dao.SetTimeEntity
import app.geo.GeoDistance
import com.example.mapfest2.MainActivity
import com.example.mapfest2.db.AppDatabase
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.wearable.PutDataMapRequest
import com.google.android.gms.wearable.Wearable
import kotlinx.coroutines.flow.first
import util.TimelineEntryText
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Publishes the artist currently playing at the stage nearest to [userLocation]
 * as /artist_update, then a snapshot of today's timeline grouped by stage as
 * /timeline_sync, both through the Wearable data layer.
 */
suspend fun artistTimelineSync(activity: MainActivity, userLocation: LatLng) {
    val stages = activity.mapController?.getStagePointList().orEmpty()
    // With no map controller or no stage points, the list is empty and minByOrNull returns null,
    // so only the timeline snapshot below is sent.
    val currentStage = stages.minByOrNull { GeoDistance.distanceBetween(userLocation, it.third) }

    if (currentStage != null) {
        val dao = AppDatabase.database(activity).setTimeDao()
        val setTimes = dao.observeByStage(currentStage.first).first()

        val sdf = SimpleDateFormat("HH:mm", Locale.getDefault())
        val nowTime = sdf.format(Date())
        // The current time is reduced to an HH:mm string for isInTimeRange. If several of today's
        // sets match, the first in the DAO's order is taken.
        val currentArtist: SetTimeEntity? = setTimes.firstOrNull {
            it.day == MainActivity.getTodayName(activity) && MainActivity.isInTimeRange(activity,
                nowTime, it.startTime, it.endTime
            )
        }

        if (currentArtist != null) {
            val artistName = currentArtist.artistName
            val request = PutDataMapRequest.create("/artist_update")
            request.dataMap.putString("artist", "$artistName @ ${currentStage.first}")
            request.dataMap.putString("artist_name", artistName)
            request.dataMap.putString("stage_name", currentStage.first)
            // The timestamp makes each put differ from the last, so the data layer reports a
            // change even when the artist and stage repeat.
            request.dataMap.putLong("ts", System.currentTimeMillis())
            Wearable.getDataClient(activity).putDataItem(request.asPutDataRequest())
        }
    }

    // Snapshot of today's timeline, grouped by stage
    val allTimes = AppDatabase.database(activity).setTimeDao().allSetTimes().first()
        .filter { it.day == MainActivity.getTodayName(activity) }
        .groupBy { it.stageId }
        .map { entry -> "${entry.key}#${entry.value.joinToString(";", transform = TimelineEntryText(5))}" }
        .toTypedArray()
    // Each array element reads stageId#entry;entry, one element per stage with a set today. With
    // none, an empty array is still sent.
    val timelineRequest = PutDataMapRequest.create("/timeline_sync")
    timelineRequest.dataMap.putStringArray("data", allTimes)
    timelineRequest.dataMap.putLong("ts", System.currentTimeMillis())
    Wearable.getDataClient(activity).putDataItem(timelineRequest.asPutDataRequest())
}
