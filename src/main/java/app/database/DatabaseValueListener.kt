package app.database

import android.util.Log
import androidx.lifecycle.viewModelScope
import app.assistant.LineupStore
import app.data.dao.SetTimeEntity
import com.example.mapfest2.db.AppDatabase
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import kotlinx.coroutines.launch

/**
 * Reads a festival's lineup at festival_lineups/<festivalId> (kind 3, the lineup read). Each child
 * is one set {stageId, artistName, day, startTime, endTime, genreTag} under its key, which becomes
 * the set's id; the sets replace the rows with the same ids. A child without stageId or day is skipped.
 */
class DatabaseValueListener(
    val festivalId: String,
    val store: LineupStore,
    val festivalName: String,
    val kind: Int
) : ValueEventListener {
    override fun onDataChange(snapshot: DataSnapshot) {
        val sets = snapshot.children.mapNotNull { set ->
            val stageId = set.child("stageId").getValue(String::class.java) ?: return@mapNotNull null
            val day = set.child("day").getValue(String::class.java) ?: return@mapNotNull null
            SetTimeEntity(
                id = set.key!!,
                stageId = stageId,
                artistName = set.child("artistName").getValue(String::class.java) ?: "",
                day = day,
                startTime = set.child("startTime").getValue(String::class.java) ?: "00:00",
                endTime = set.child("endTime").getValue(String::class.java) ?: "00:00",
                genreTag = set.child("genreTag").getValue(String::class.java)
            )
        }
        Log.d("LineupLoader", "$festivalName: ${sets.size} sets from $festivalId")
        if (sets.isEmpty()) return
        store.viewModelScope.launch {
            AppDatabase.getInstance(store.context).setTimeDao().insertOrReplace(sets)
        }
    }

    override fun onCancelled(error: DatabaseError) {
        Log.w("LineupLoader", "$festivalName lineup not read: ${error.message}")
    }
}
