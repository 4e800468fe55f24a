/*
 * join starts one read of the group node and leaves the rest to FavoritesSyncListener, which
 * reports back through onReady. joinSession stores a Runnable that onGroupJoined runs at most once
 * and then clears. joinGroup is only another name for joinSession.
 */
package groups

import app.map.MapEventHandler2
import app.sync.FavoritesSyncListener
import app.wrapper.ObjectWrapper
import com.example.mapfest2.MainActivity
import com.google.firebase.database.DatabaseReference

/**
 * Joins a group by its code: reads groups/<code> once and, when the group exists, adds me as a
 * member and selects it (FavoritesSyncListener, kind 1). A code without a group does nothing.
 * repository is MainActivity.firebaseManager (the database root).
 */
class SessionManager(val context: MainActivity, val repository: ObjectWrapper) {
    /** The group of the last join (FavoritesSyncListener sets it). */
    var groupId: String? = null
    private var onJoined: Runnable? = null

    fun join(groupId: String, name: String, onReady: (String) -> Any) {
        // With no user id, join returns before any read, so neither onReady nor a stored onJoined
        // runs.
        val uid = context.userId ?: return
        (repository.value as DatabaseReference).child("groups").child(groupId)
            .addListenerForSingleValueEvent(FavoritesSyncListener(this, groupId, uid, name) { id: String -> onReady(id) })
    }

    /** Joins and selects the group, then runs onJoined. */
    fun joinSession(groupId: String, name: String, onJoined: Runnable) {
        // Only the latest Runnable is kept, so a second join made before the first completes
        // replaces the first one's Runnable.
        this.onJoined = onJoined
        join(groupId, name, MapEventHandler2(context, 1))
    }

    fun joinGroup(groupId: String, name: String, onJoined: Runnable) = joinSession(groupId, name, onJoined)

    fun onGroupJoined(groupId: String) {
        // Clearing after the run means a repeated onGroupJoined call does nothing.
        onJoined?.run()
        onJoined = null
    }
}
