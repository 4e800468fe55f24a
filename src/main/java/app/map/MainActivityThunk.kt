/*
 * Runs one of several no-argument MainActivity actions, chosen by a case number given at
 * construction, as a Kotlin function value. Some cases start session work, such as creating a
 * random group in the database, rejoining the last group or showing a join dialog. Two cases build
 * and return objects, and the rest return Unit.
 */
package app.map

import android.widget.EditText
import app.assistant.LineupStore
import app.assistant.PhoneVerifier
import com.example.mapfest2.MainActivity
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.database.ServerValue

class MainActivityThunk(val activity: MainActivity, caseId: Int) : () -> Any {
    val caseId: Int

    init {
        this.caseId = caseId
    }

    override fun invoke(): Any {
        when (caseId) {
            0 -> {
                val userId = activity.userId
                if (userId != null) {
                    // Group IDs are six-digit numbers from 100000 to 999999, and groupId is set
                    // locally before the database write completes.
                    val newGroupId = (100000..999999).random().toString()
                    activity.groupId = newGroupId
                    val groupRef = activity.database.child("groups").child(newGroupId)
                    val data = mapOf(
                        "createdAt" to ServerValue.TIMESTAMP,
                        "creator" to userId
                    )
                    // createdAt is filled from the server's timestamp, not the device clock;
                    // CallbackAdapter case 1 gets the new ID when the write finishes.
                    groupRef.setValue(data)
                        .addOnCompleteListener(CallbackAdapter(1, activity, newGroupId) as OnCompleteListener<Void>)
                }
            }
            1 -> {
                val lastGroupId = activity.prefs.getString("lastGroupId", null)
                // With no stored lastGroupId nothing is joined; a missing userName falls back to
                // "User".
                if (lastGroupId != null) {
                    activity.sessionManager.joinGroup(lastGroupId, activity.userName ?: "User", UiStatusRunnable(activity, 1))
                }
            }
            2 -> {
                return PhoneVerifier(activity, activity.auth)
            }
            3 -> {
                val input = EditText(activity)
                val builder = MaterialAlertDialogBuilder(activity)
                builder.setTitle("Join Session")
                builder.setView(input)
                // DialogClickHandler gets the EditText, so the Join button acts on the typed text.
                builder.setPositiveButton("Join", DialogClickHandler(input, activity, 2)).show()
            }
            4 -> {
                activity.toggleRallyPoint()
            }
            5 -> {
                activity.handleSessionAction()
            }
            else -> {
                // Every caseId outside 0 to 5 returns a new LineupStore.
                return LineupStore(activity)
            }
        }
        return Unit
    }
}
