package app.wrapper

import app.assistant.AppUpdateManager
import app.assistant.CallbackInvoker
import app.assistant.Panel

import binding.MainBinding

import androidx.room.util.TableInfo.Column as ColumnSchema
import androidx.room.util.TableInfo as TableSchema

import androidx.sqlite.db.SupportSQLiteDatabase as SqlDatabase

import androidx.room.RoomOpenHelper.ValidationResult

import tasks.ErrorRunnable

import android.content.ClipData
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.ContentInfo
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityNodeInfo

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.material.behavior.SwipeDismissBehavior
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ServerValue
import com.google.firebase.database.ValueEventListener

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Multi-purpose wrapper: [kind] selects the role and [value] holds the wrapped object.
 */
class ObjectWrapper(var value: Any?, val kind: Int) : OnCompleteListener<Any?>, ValueEventListener {
    companion object {
        // getInstance: the singleton of the preferences-storage kind, library internals, not part of this app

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

        fun obtainCollectionItem(rowIndex: Int, rowSpan: Int, columnIndex: Int, columnSpan: Int, heading: Boolean, selected: Boolean): ObjectWrapper =
            ObjectWrapper(AccessibilityNodeInfo.CollectionItemInfo.obtain(rowIndex, rowSpan, columnIndex, columnSpan, heading, selected), 15)

        /** Compares the "stages" and "set_times" tables in [db] with the expected schema. */
        fun validateSchema(db: SqlDatabase): ValidationResult {
            val map = HashMap<String, ColumnSchema>(3)
            map["id"] = ColumnSchema("id", "TEXT", true, 1, null, 1)
            map["name"] = ColumnSchema("name", "TEXT", true, 0, null, 1)
            map["festivalName"] = ColumnSchema("festivalName", "TEXT", false, 0, null, 1)
            val stagesExpected = TableSchema("stages", map, HashSet(0), HashSet(0))
            val stagesFound = TableSchema.read(db, "stages")
            if (stagesExpected != stagesFound) {
                return ValidationResult(false,
                    "stages(com.example.mapfest2.db.StageEntity).\n Expected:\n$stagesExpected\n Found:\n$stagesFound")
            }
            val setTimeColumns = HashMap<String, ColumnSchema>(9)
            setTimeColumns["id"] = ColumnSchema("id", "TEXT", true, 1, null, 1)
            setTimeColumns["stageId"] = ColumnSchema("stageId", "TEXT", true, 0, null, 1)
            setTimeColumns["artistName"] = ColumnSchema("artistName", "TEXT", true, 0, null, 1)
            setTimeColumns["day"] = ColumnSchema("day", "TEXT", true, 0, null, 1)
            setTimeColumns["startTime"] = ColumnSchema("startTime", "TEXT", true, 0, null, 1)
            setTimeColumns["endTime"] = ColumnSchema("endTime", "TEXT", true, 0, null, 1)
            setTimeColumns["genreTag"] = ColumnSchema("genreTag", "TEXT", false, 0, null, 1)
            setTimeColumns["isFavorite"] = ColumnSchema("isFavorite", "INTEGER", true, 0, null, 1)
            setTimeColumns["isTentative"] = ColumnSchema("isTentative", "INTEGER", true, 0, null, 1)
            val setTimesExpected = TableSchema("set_times", setTimeColumns, HashSet(0), HashSet(0))
            val setTimesFound = TableSchema.read(db, "set_times")
            if (setTimesExpected != setTimesFound) {
                return ValidationResult(false,
                    "set_times(com.example.mapfest2.db.SetTimeEntity).\n Expected:\n$setTimesExpected\n Found:\n$setTimesFound")
            }
            return ValidationResult(true, null)
        }
    }

    // constructor(Int) and the JSON-reader, storage and ContentInfo-builder constructors: library internals, not part of this app

    constructor(group: ViewGroup) : this(group.overlay, 23)
    constructor(binding: MainBinding) : this(binding, 12)
    constructor(info: ContentInfo) : this(info, 14)

    // ContentInfo builder, URL parameters, JSON schema cache, stream state and datastore members: library internals, not part of this app
    override fun onComplete(task: Task<Any?>) {
        if (task.exception == null) {
            if (task.isCanceled) (value as CancellableContinuation<Any?>).cancel()
            else (value as CancellableContinuation<Any?>).resume(task.result)
        } else (value as CancellableContinuation<Any?>).resumeWithException(
            task.exception!!
        )
    }

    override fun onDataChange(snapshot: DataSnapshot) {
        if (!snapshot.exists()) {
            Log.d("AppUpdateManager", "No update manifest found at /app_update")
            return
        }

        val info = (value as AppUpdateManager).parseUpdateInfo(snapshot) ?: return
        val localVersionCode = (value as AppUpdateManager).getInstalledVersionCode()

        Log.d("AppUpdateManager", "Remote OTA manifest: v${info.versionName} (code ${info.versionCode}) | Local build: code $localVersionCode")

        if (info.versionCode > localVersionCode && info.downloadUrl.isNotBlank()) {
            Log.i("AppUpdateManager", "Newer version available: ${info.versionCode} > $localVersionCode. Triggering auto-download...")
            (value as AppUpdateManager).mainHandler.post(CallbackInvoker(value as AppUpdateManager, info, 2))
            (value as AppUpdateManager).startDownload(info)
        }
    }

    override fun onCancelled(error: DatabaseError) {
        Log.w("AppUpdateManager", "Update listener cancelled: ${(error.message)}")
        (value as AppUpdateManager).mainHandler.post(ErrorRunnable(value as AppUpdateManager, error))
    }

    // ContentInfo source, window insets (CoordinatorLayout, bottom sheet), swipe dismiss, preferences storage, a11y nodes and
    // definitions: library internals, not part of this app

    override fun toString(): String = when (kind) {
        14 -> "ContentInfoCompat{" + (value as ContentInfo) + "}"
        else -> super.toString()
    }

    /** Sends a chat line to the group: kept in its messages list and shown as my member's msg. */
    fun sendMessage(groupId: String, userId: String, text: String) {
        val group = (value as DatabaseReference).child("groups").child(groupId)
        group.child("messages").push().setValue(mapOf("uid" to userId, "text" to text, "ts" to ServerValue.TIMESTAMP))
        group.child("members").child(userId).child("msg").setValue("[" + SimpleDateFormat("HH:mm", Locale.US).format(Date()) + "] " + text)
    }

    fun setChatDropdownVisible(visible: Boolean) {
        (value as MainBinding).chatPanel.chatDropdownCard.visibility = if (visible) View.VISIBLE else View.GONE
    }

    // updateState: datastore internals, not part of this app
    /** While the guide thinks, its button says so and takes no second question. */
    fun showThinking(thinking: Boolean) {
        val binding = value as MainBinding
        binding.btnAskGuru.isEnabled = !thinking
        binding.btnAskGuru.text = if (thinking) "Thinking..." else "Ask"
    }

    fun updateMode(panel: Panel) { val binding = value as MainBinding; when (panel) {
        Panel.LAYERS -> {
            binding.header.groupControls.visibility = View.GONE; binding.header.layerControls.visibility = View.VISIBLE; binding.header.headerTitle.text = "MAP LAYERS"; binding.chatPanel.chatContainer.visibility = View.VISIBLE }
        Panel.SESSION -> {
            binding.header.groupControls.visibility = View.VISIBLE; binding.header.layerControls.visibility = View.GONE; binding.header.headerTitle.text = "GROUP SESSION"; binding.chatPanel.chatContainer.visibility = View.VISIBLE }
    } }
}
