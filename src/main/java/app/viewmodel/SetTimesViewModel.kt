/*
 * Backs the set-times screen with reads, writes and an import; every write goes through
 * SetTimeDao.insertOrReplace. Reads for one stage come as LiveData converted from the dao's flow.
 * importScannedSets parses on viewModelScope, sets the importing flag around the work, and emits
 * one SyncResult per call on a shared flow with no replay.
 */
package app.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.assistant.GeminiHelper
import app.data.dao.SetTimeDao
import app.data.dao.SetTimeEntity
import app.sync.FavoritesSyncListener.SyncResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONException

/** The set-times screen's data: one stage's sets, edits, and the import of scanned sets. */
class SetTimesViewModel(private val dao: SetTimeDao, val guide: GeminiHelper) : ViewModel() {
    /**
     * No replay and one buffered slot, so emit does not wait for a slow collector; a result
     * emitted while no one collects is dropped.
     */
    private val results = MutableSharedFlow<SyncResult>(extraBufferCapacity = 1)
    /**
     * A StateFlow keeps its current value, so a collector that starts late still sees whether an
     * import is running.
     */
    private val importing = MutableStateFlow(false)

    /** One result for each import, to whoever collects at that moment. */
    val syncResults: Flow<SyncResult> = results

    /** True while an import runs. */
    val loading: Flow<Boolean> = importing

    /**
     * Each call converts a new flow; the LiveData collects it only while it has active observers.
     */
    fun setTimesFor(stageId: String): LiveData<List<SetTimeEntity>> = dao.observeByStage(stageId).asLiveData()

    /** Saves a set, replacing the row with the same id. */
    fun insertSetTime(item: SetTimeEntity) {
        // The write is cancelled if the view model is cleared before it finishes.
        viewModelScope.launch { dao.insertOrReplace(listOf(item)) }
    }

    /**
     * Same write as insertSetTime, but the caller's coroutine waits for it to finish; updateSet
     * below does exactly the same.
     */
    suspend fun addSet(item: SetTimeEntity) {
        dao.insertOrReplace(listOf(item))
    }

    suspend fun updateSet(item: SetTimeEntity) {
        dao.insertOrReplace(listOf(item))
    }

    /**
     * Imports the text of a scanned code: a JSON array of sets {"artist", "day", "start", "end"},
     * each with an optional "stage" (else [stageId]), "genre" and "id". A set without an id gets
     * one made of stage, day, start and artist, so scanning the same code again updates its sets.
     */
    fun importScannedSets(stageId: String, text: String) {
        viewModelScope.launch {
            importing.value = true
            val result = try {
                // Whitespace around the text is allowed; anything that is not a JSON array throws
                // JSONException, which is caught below.
                val array = JSONArray(text.trim())
                val sets = (0 until array.length()).map { i ->
                    val o = array.getJSONObject(i)
                    // A missing or blank "stage" falls back to the screen's stageId.
                    val stage = o.optString("stage").ifBlank { stageId }
                    // getString throws when artist, day, start or end is missing, which fails the
                    // whole import before anything is written.
                    val artist = o.getString("artist")
                    val day = o.getString("day")
                    val start = o.getString("start")
                    // Example id: stage "wakaan_halo", day "Friday", start "19:30", artist
                    // "Toadface" gives "wakaan_halo|Friday|19:30|Toadface".
                    SetTimeEntity(
                        id = o.optString("id").ifBlank { "$stage|$day|$start|$artist" },
                        stageId = stage,
                        artistName = artist,
                        day = day,
                        startTime = start,
                        endTime = o.getString("end"),
                        genreTag = o.optString("genre").ifBlank { null }
                    )
                }
                // Ids are read from the first emission before the write, so 5 imported sets of
                // which 2 ids were already stored count 3 new; two sets sharing one new id both
                // count.
                val known = dao.allSetTimes().first().map { it.id }.toSet()
                dao.insertOrReplace(sets)
                // The second number is how many distinct stage ids the imported sets use.
                SyncResult.Success(sets.count { it.id !in known }, sets.map { it.stageId }.distinct().size)
            } catch (e: JSONException) {
                SyncResult.Failure(e.message ?: "unreadable code")
            }
            // Cleared before emitting, so a collector reacting to the result already sees loading
            // as false.
            importing.value = false
            results.emit(result)
        }
    }
}
