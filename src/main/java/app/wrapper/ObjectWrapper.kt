/*
 * Wraps one object whose role is chosen by kind, and each method casts value to the type it needs,
 * so calling a method that does not match the wrapped object throws ClassCastException. As a Task
 * listener it hands a task's outcome to a coroutine continuation. As a Firebase value listener it
 * reads an update manifest through an AppUpdateManager. Other methods write group members and chat
 * to a DatabaseReference or switch views on a MainBinding. The companion object builds
 * accessibility collection items and checks a Room schema.
 */
package app.wrapper

import app.assistant.AppUpdateManager
import app.assistant.CallbackInvoker
import app.assistant.Panel

import binding.MainBinding

import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Column

import androidx.sqlite.db.SupportSQLiteDatabase

import androidx.room.RoomOpenHelper.ValidationResult

import tasks.ErrorRunnable

import android.util.Log
import android.view.ContentInfo
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityNodeInfo

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ServerValue
import com.google.firebase.database.ValueEventListener

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.CancellableContinuation

/**
 * Multi-purpose wrapper: [kind] selects the role and [value] holds the wrapped object.
 */
class ObjectWrapper(var value: Any?, val kind: Int) : OnCompleteListener<Any?>, ValueEventListener {
    companion object {

        /**
         * updateChildren merges only the listed keys, so other member children such as msg stay as
         * they are; emoji and status are written only when non-null, so passing null keeps the
         * stored value instead of clearing it, while ts takes the server's clock.
         */
        fun writeMemberUpdate(
            wrapper: ObjectWrapper,
            groupId: String, userId: String, name: String,
            location: LatLng, hue: Float,
            emoji: String?,
            status: String?,
            isPhoneVerified: Boolean = false, isBeacon: Boolean = false
        ) {
            (wrapper.value as DatabaseReference).child("groups").child(groupId).child("members").child(userId)
                .updateChildren(mutableMapOf<String, Any>("lat" to location.latitude, "lon" to location.longitude, "ts" to ServerValue.TIMESTAMP, "name" to name, "hue" to hue, "isPhoneVerified" to isPhoneVerified, "isBeacon" to isBeacon).apply { if (emoji != null) put("emoji", emoji); if (status != null) put("status", status) })
        }

        /**
         * The result is wrapped with kind 15, which toString does not handle, so it prints with
         * the default form.
         */
        fun obtainCollectionItem(rowIndex: Int, rowSpan: Int, columnIndex: Int, columnSpan: Int, heading: Boolean, selected: Boolean): ObjectWrapper =
            ObjectWrapper(AccessibilityNodeInfo.CollectionItemInfo.obtain(rowIndex, rowSpan, columnIndex, columnSpan, heading, selected), 15)

        /** Compares the "stages" and "set_times" tables in [db] with the expected schema. */
        fun validateSchema(db: SupportSQLiteDatabase): ValidationResult {
            // Each Column gives name, type, not-null, primary-key position, default and origin, so
            // here id is the sole primary key and festivalName is the only nullable column.
            val map = HashMap<String, Column>(3)
            map["id"] = Column("id", "TEXT", true, 1, null, 1)
            map["name"] = Column("name", "TEXT", true, 0, null, 1)
            map["festivalName"] = Column("festivalName", "TEXT", false, 0, null, 1)
            // The empty sets mean the expected table declares no foreign keys and no indices.
            val stagesExpected = TableInfo("stages", map, HashSet(0), HashSet(0))
            // TableInfo.read takes the live schema from the database, and the comparison is by
            // equality, so a renamed column or a change in nullability returns an invalid result
            // that carries both dumps.
            val stagesFound = TableInfo.read(db, "stages")
            // stages is checked first, and a mismatch returns at once, so set_times is never read
            // in that case.
            if (stagesExpected != stagesFound) {
                return ValidationResult(false,
                    "stages(com.example.mapfest2.db.StageEntity).\n Expected:\n$stagesExpected\n Found:\n$stagesFound")
            }
            // The nine columns need to match exactly; only genreTag may be null, and the two flags
            // are declared as INTEGER.
            val setTimeColumns = HashMap<String, Column>(9)
            setTimeColumns["id"] = Column("id", "TEXT", true, 1, null, 1)
            setTimeColumns["stageId"] = Column("stageId", "TEXT", true, 0, null, 1)
            setTimeColumns["artistName"] = Column("artistName", "TEXT", true, 0, null, 1)
            setTimeColumns["day"] = Column("day", "TEXT", true, 0, null, 1)
            setTimeColumns["startTime"] = Column("startTime", "TEXT", true, 0, null, 1)
            setTimeColumns["endTime"] = Column("endTime", "TEXT", true, 0, null, 1)
            setTimeColumns["genreTag"] = Column("genreTag", "TEXT", false, 0, null, 1)
            setTimeColumns["isFavorite"] = Column("isFavorite", "INTEGER", true, 0, null, 1)
            setTimeColumns["isTentative"] = Column("isTentative", "INTEGER", true, 0, null, 1)
            val setTimesExpected = TableInfo("set_times", setTimeColumns, HashSet(0), HashSet(0))
            val setTimesFound = TableInfo.read(db, "set_times")
            if (setTimesExpected != setTimesFound) {
                return ValidationResult(false,
                    "set_times(com.example.mapfest2.db.SetTimeEntity).\n Expected:\n$setTimesExpected\n Found:\n$setTimesFound")
            }
            // A null message goes with success, once both tables have matched.
            return ValidationResult(true, null)
        }
    }

    /**
     * The constructor picks the kind, and for a ViewGroup it wraps the group's overlay instead of
     * the group itself.
     */
    constructor(group: ViewGroup) : this(group.overlay, 23)
    constructor(binding: MainBinding) : this(binding, 12)
    constructor(info: ContentInfo) : this(info, 14)

    /**
     * The exception is checked before the cancel flag, so a failed task always resumes with that
     * exception; a cancelled task cancels the continuation with no cause, and otherwise its result
     * is resumed, even when it is null.
     */
    override fun onComplete(task: Task<Any?>) {
        if (task.exception == null) {
            if (task.isCanceled) (value as CancellableContinuation<Any?>).cancel()
            else (value as CancellableContinuation<Any?>).resume(task.result)
        } else (value as CancellableContinuation<Any?>).resumeWithException(
            task.exception!!
        )
    }

    /**
     * A missing node is logged and ends the call, and a manifest that parseUpdateInfo cannot read
     * ends it with no log at all.
     */
    override fun onDataChange(snapshot: DataSnapshot) {
        if (!snapshot.exists()) {
            Log.d("AppUpdateManager", "No update manifest found at /app_update")
            return
        }

        val info = (value as AppUpdateManager).parseUpdateInfo(snapshot) ?: return
        val localVersionCode = (value as AppUpdateManager).getInstalledVersionCode()

        Log.d("AppUpdateManager", "Remote OTA manifest: v${info.versionName} (code ${info.versionCode}) | Local build: code $localVersionCode")

        // Both conditions must hold: with a remote code of 42, a local code of 41 and a non-blank
        // URL, a CallbackInvoker with 2 is posted to the main handler and the download starts; a
        // remote code of 41 does nothing.
        if (info.versionCode > localVersionCode && info.downloadUrl.isNotBlank()) {
            Log.i("AppUpdateManager", "Newer version available: ${info.versionCode} > $localVersionCode. Triggering auto-download...")
            (value as AppUpdateManager).mainHandler.post(CallbackInvoker(value as AppUpdateManager, info, 2))
            (value as AppUpdateManager).startDownload(info)
        }
    }

    /**
     * The error is logged, then handed to an ErrorRunnable on the main handler rather than handled
     * on the listener's thread.
     */
    override fun onCancelled(error: DatabaseError) {
        Log.w("AppUpdateManager", "Update listener cancelled: ${error.message}")
        (value as AppUpdateManager).mainHandler.post(ErrorRunnable(value as AppUpdateManager, error))
    }

    /**
     * Only kind 14 wraps the ContentInfo text, and every other kind uses Object's toString.
     */
    override fun toString(): String = when (kind) {
        14 -> "ContentInfoCompat{" + (value as ContentInfo) + "}"
        else -> super.toString()
    }

    /** Sends a chat line to the group: kept in its messages list and shown as my member's msg. */
    fun sendMessage(groupId: String, userId: String, text: String) {
        // push() gives each message its own generated key, so messages never overwrite one
        // another, while the member's msg is replaced on every send.
        val group = (value as DatabaseReference).child("groups").child(groupId)
        group.child("messages").push().setValue(mapOf("uid" to userId, "text" to text, "ts" to ServerValue.TIMESTAMP))
        // The time prefix comes from the device clock in Locale.US, for example "[14:05] hi",
        // whereas the stored message's ts is the server timestamp, so the two can differ.
        group.child("members").child(userId).child("msg").setValue("[" + SimpleDateFormat("HH:mm", Locale.US).format(Date()) + "] " + text)
    }

    /**
     * GONE rather than INVISIBLE, so the hidden card also gives up its space in the layout.
     */
    fun setChatDropdownVisible(visible: Boolean) {
        (value as MainBinding).chatPanel.chatDropdownCard.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** While the guide thinks, its button says so and takes no second question. */
    fun showThinking(thinking: Boolean) {
        val binding = value as MainBinding
        binding.btnAskGuru.isEnabled = !thinking
        binding.btnAskGuru.text = if (thinking) "Thinking..." else "Ask"
    }

    /**
     * Both panels keep chatContainer visible and differ only in which header controls show and in
     * the title text.
     */
    fun updateMode(panel: Panel) { val binding = value as MainBinding; when (panel) {
        Panel.LAYERS -> {
            binding.header.groupControls.visibility = View.GONE; binding.header.layerControls.visibility = View.VISIBLE; binding.header.headerTitle.text = "MAP LAYERS"; binding.chatPanel.chatContainer.visibility = View.VISIBLE }
        Panel.SESSION -> {
            binding.header.groupControls.visibility = View.VISIBLE; binding.header.layerControls.visibility = View.GONE; binding.header.headerTitle.text = "GROUP SESSION"; binding.chatPanel.chatContainer.visibility = View.VISIBLE }
    } }
}
