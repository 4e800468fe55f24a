package app.wrapper

import accessibility.NodeInfo
import accessibility.NodeProviderBridge
import accessibility.ViewCommand

import app.assistant.AppUpdateManager
import app.assistant.CallbackInvoker
import app.assistant.Panel
import app.descriptor.ElementDescriptor

import binding.MainBinding

import contentcompat.ContentInfoHelper

import core.Component

import datastate.DataReader
import datastate.ReadContext
import datastate.StreamChunk
import datastate.StreamEnd
import datastate.StreamError
import datastate.StreamEvent
import datastate.StreamUnknown

import definitions.Definition

import format.StringFormatter

import headers.FocusCameraCallback

import helpers.Conversions

import jsonreader.SchemaKey
import jsonreader.StreamCharReader

import layout.ChildLayoutParams

import params.CameraCallback
import params.TourCoroutine
import params.UrlCodec

import registry.DefinitionRegistry

import schema.ColumnSchema
import schema.TableSchema

import sqlite.SqlDatabase

import streams.InputSource

import support.InsetsSheetCallback
import support.SheetDialog
import support.ValidationResult

import tasks.ErrorRunnable

import ui.UiCallback

import viewcompat.ContentInfoBuilder
import viewcompat.ContentInfoSource
import viewcompat.ContentInfoWrapper
import viewcompat.InsetsListener
import viewcompat.WindowInsetsWrapper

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
import com.google.firebase.datastorage.JavaDataStorage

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
class ObjectWrapper(var value: Any?, val kind: Int) : ContentInfoBuilder, ViewCommand, CameraCallback, OnCompleteListener<Any?>, UiCallback,
    ValueEventListener, ContentInfoSource, InsetsListener, Component, DataReader {
    companion object {
        var instance: ObjectWrapper? = null

        @Synchronized
        fun getInstance(context: Context): ObjectWrapper {
            if (instance == null) {
                instance = ObjectWrapper(context.applicationContext)
            }
            return instance!!
        }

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
            val stagesExpected = TableSchema("stages", map, HashSet<Any>(0), HashSet<Any>(0))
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
            val setTimesExpected = TableSchema("set_times", setTimeColumns, HashSet<Any>(0), HashSet<Any>(0))
            val setTimesFound = TableSchema.read(db, "set_times")
            if (setTimesExpected != setTimesFound) {
                return ValidationResult(false,
                    "set_times(com.example.mapfest2.db.SetTimeEntity).\n Expected:\n$setTimesExpected\n Found:\n$setTimesFound")
            }
            return ValidationResult(true, null)
        }
    }

    /** Creates the backing object for the given [i] kind; kind 5 has none. */
    constructor(i: Int) : this(null, i) {
        when (i) {
            5 -> {}
            16 -> value = NodeProviderBridge(this)
            17 -> value = ConcurrentHashMap<Any, Any>(16)
            25 -> value = AtomicInteger(0)
            26 -> value = MutableStateFlow<StreamEvent>(StreamUnknown)
            else -> value = DefinitionRegistry()
        }
    }

    constructor(group: ViewGroup) : this(group.overlay, 23)
    constructor(source: InputSource) : this(StreamCharReader(source, Charsets.UTF_8), 18)
    constructor(context: Context) : this(AppUpdateInfo.create(context).apply { load(); sync() }, 0)
    constructor(binding: MainBinding) : this(binding, 12)
    constructor(info: ContentInfo) : this(info, 14)
    constructor(data: ClipData, source: Int) : this(ContentInfoHelper.newBuilder(data, source), 13)

    override fun clip2(): ClipData = (value as ContentInfo).clip
    override fun entries(): Set<*> = (Conversions.toHeaders(value as TourCoroutine) as FocusCameraCallback).entries()
    override fun source2(): Int = (value as ContentInfo).source
    override fun values(name: String): List<String>? {
        val li = (value as TourCoroutine).values(UrlCodec.encode(name, false)) ?: return null
        return li.map { encoded ->
            UrlCodec.decode(encoded, 0, 0, true, 11) }
    }

    /** Returns the cached entry for [descriptor] and [key], or null. */
    fun lookupEntry(descriptor: ElementDescriptor, key: SchemaKey): Any? =
        ((value as ConcurrentHashMap<*, *>).get(descriptor) as Map<*, *>?)?.get(key)
    override fun names(): Set<String> = (((value as TourCoroutine).storage as Map<*, *>).keys.map { key -> UrlCodec.decode(key as String, 0, 0, false, 15) }).toSet()
    val state: StreamEvent get() = (value as MutableStateFlow<*>).value as StreamEvent
    override fun flags2(): Int = (value as ContentInfo).flags

    override fun setLinkUri(uri: Uri) {
        ContentInfoHelper.setLinkUri(value as ContentInfo.Builder, uri)
    }

    override fun build(): ContentInfoWrapper = ContentInfoWrapper(ObjectWrapper((value as ContentInfo.Builder).build()))
    override fun putValues(name: String, values: List<String>) {
        (value as TourCoroutine).putValues(UrlCodec.encode(name, false), values.map { s ->
            UrlCodec.encode(s, true) })
    }

    override fun setFlags(flags: Int) {
        ContentInfoHelper.setFlags(value as ContentInfo.Builder, flags)
    }

    override fun setExtras(bundle: Bundle) {
        ContentInfoHelper.setExtras(value as ContentInfo.Builder, bundle)
    }

    override fun readData(request: ReadContext): Any? = JavaDataStorage.b((value as com.google.firebase.datastorage.a_2).b, request)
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

    override fun getContentInfo(): ContentInfo = value as ContentInfo
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsWrapper): WindowInsetsWrapper {
        when (kind) {
            1 -> {
                val coord = value as CoordinatorLayout
                if (coord.mLastInsets != insets) { coord.mLastInsets = insets; coord.mDrawStatusBarBackground = insets.topInset() > 0; coord.setWillNotDraw(!coord.mDrawStatusBarBackground && coord.background == null)
                    if (!insets.impl.isConsumed()) {
                        for (i in 0 until coord.childCount) {
                            val child = coord.getChildAt(i)
                            if (child.fitsSystemWindows && (child.layoutParams as ChildLayoutParams).behavior != null && insets.impl.isConsumed()) {
                                break
                            }
                        }
                    }; coord.requestLayout()
                }
                return insets
            }
            else -> {
                val binding = value as SheetDialog
                binding.edgeToEdgeCallback?.let { binding.behavior.removeBottomSheetCallback(it) }
                binding.edgeToEdgeCallback = InsetsSheetCallback(binding.bottomSheet, insets).apply { setWindow(binding.window) }; binding.behavior.addBottomSheetCallback(binding.edgeToEdgeCallback)
                return insets
            }
        }
    }

    override fun swipeDismiss(view: View): Boolean = (value as SwipeDismissBehavior<*>)?.let { behavior ->
        if (behavior.canSwipeDismissView(view)) { val layoutDirection = view.layoutDirection; val flag =
            layoutDirection == 1; val pos = behavior.swipeDirection; view.offsetLeftAndRight(if (pos == 0 && flag || pos == 1 && !flag) -view.width else view.width); view.alpha = 0f; true
        } else false
    } ?: false

    @Synchronized fun clearPreferences() {
        val a1 = value as AppUpdateInfo
        a1.lock.lock()
        try { a1.prefs.edit().clear().apply() } finally { a1.lock.unlock() }
    }

    fun lookupItem(id: Int): NodeInfo? = null

    fun findFocusedItem(id: Int): NodeInfo? = null

    fun performItemAction(id: Int, action: Int, arguments: Bundle?): Boolean = false

    fun registerDefinition(definition: Definition) {
        StringFormatter.handle((value as DefinitionRegistry).add(definition))
    }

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

    /** Stores [newState] unless the current state is newer or final. */
    fun updateState(newState: StreamEvent) {
        do {
            val flow = value as MutableStateFlow<StreamEvent>
            val cached = flow.value
            val updated = when (cached) {
                is StreamError, StreamUnknown -> newState
                is StreamChunk -> { if (newState.version > cached.version) newState else cached }
                is StreamEnd -> cached
            }
        } while (!flow.compareAndSet(cached, updated))
    }
    fun updateMode(panel: Panel) { val binding = value as MainBinding; when (panel) {
        Panel.LAYERS -> {
            binding.header.groupControls.visibility = View.GONE; binding.header.layerControls.visibility = View.VISIBLE; binding.header.headerTitle.text = "MAP LAYERS"; binding.chatPanel.chatContainer.visibility = View.VISIBLE }
        Panel.SESSION -> {
            binding.header.groupControls.visibility = View.VISIBLE; binding.header.layerControls.visibility = View.GONE; binding.header.headerTitle.text = "GROUP SESSION"; binding.chatPanel.chatContainer.visibility = View.VISIBLE }
    } }
}
