/*
 * Decodes values for a serialization framework and carries a companion object of static helpers
 * that callers use directly. The decoder is flat: beginStructure and decodeCompositeIndex return
 * this instance, and every element read ignores its descriptor and index, so values must be read
 * in the order they are stored. Subclasses supply the short, byte, int and long reads; every other
 * untyped read fails unless a subclass overrides it. The companion covers several unrelated jobs:
 * trace, key-event and window compatibility across API levels, serializer lookup, location parsing
 * from binary and text packets, query-parameter handling and byte framing. Some helpers keep
 * reflection results and fallback flags in shared static fields, which are filled on first use and
 * reused for the life of the process.
 */
package app.compat2

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.Resources
import android.graphics.Typeface
import android.os.Build
import android.os.Trace
import android.util.Log
import android.util.SparseArray
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import builtins.DelayedBroadcastTask
import builtins.GeneratedDescriptor
import builtins.GeneratedSerializers
import builtins.NullableDescriptor
import com.google.android.gms.tasks.Task
import descriptors.ClassDescriptor
import app.descriptor.ElementDescriptor
import encoding.CompositeDecoder
import encoding.Decoder
import encoding.Encoder
import androidx.core.content.res.FontResourcesParserCompat.FontFamilyFilesResourceEntry
import fontprovider.FontInfo
import app.assistant.GnssFix
import app.assistant.MllPacket
import io.ktor.http.ContentType
import io.ktor.http.Parameters
import io.ktor.http.ParametersBuilder
import io.ktor.http.ParametersImpl
import http.UrlDecoding
import java.io.ByteArrayOutputStream
import java.lang.ref.WeakReference
import java.lang.reflect.Field
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.charset.Charset
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import java.util.regex.Pattern
import kotlin.math.abs
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import modules.ContextHolder
import io.ktor.util.reflect.TypeInfo
import app.serialization.FieldSerializer
import app.serialization.SerializationException
import app.serialization.TypeSerializer
import support.CommonUtils
import tasks.DirectExecutor
import transition.LayoutSuppression
import io.ktor.util.StringValues
import androidx.core.view.KeyEventDispatcher.Component
import app.lifecycle.ViewPropertyCache
import windowcompat.WindowDecorCompat

/**
 * kind picks a variant of behavior: when it is 23, toString gives the simple class name and
 * hashCode is derived from that string; any other value keeps the default identity behavior.
 */
abstract class CompatDecoder(val kind: Int) : Decoder, CompositeDecoder {

    /**
     * The no-argument constructor sets kind to 11, so neither the toString nor the hashCode branch
     * for kind 23 applies.
     */
    constructor() : this(11) {
        ConcurrentHashMap<Any, Any>()
    }

    abstract override fun decodeShort(): Short

    abstract override fun decodeByte(): Byte

    abstract override fun decodeInt(): Int

    abstract override fun decodeLong(): Long

    /**
     * Like decodeChar, decodeEnum, decodeDouble, decodeFloat and decodeString, this reaches
     * throwUnsupported unless a subclass overrides it, so a concrete decoder must override every
     * read its data needs.
     */
    override fun decodeBoolean(): Boolean {
        throwUnsupported()
    }

    /**
     * This and the other element readers below ignore both the descriptor and the index and call
     * the matching untyped read, so element order in the data must match the order of the calls.
     */
    override fun decodeBooleanElement(descriptor: ElementDescriptor, index: Int): Boolean {
        return decodeBoolean()
    }

    override fun decodeByteElement(descriptor: GeneratedDescriptor, index: Int): Byte {
        return decodeByte()
    }

    override fun decodeChar(): Char {
        throwUnsupported()
    }

    override fun decodeCharElement(descriptor: GeneratedDescriptor, index: Int): Char {
        return decodeChar()
    }

    override fun decodeDoubleElement(descriptor: ElementDescriptor, index: Int): Double {
        return decodeDouble()
    }

    override fun decodeEnum(enumDescriptor: ElementDescriptor): Int {
        throwUnsupported()
    }

    override fun decodeFloatElement(descriptor: GeneratedDescriptor, index: Int): Float {
        return decodeFloat()
    }

    /**
     * The element descriptor is looked up only to be passed on to decodeCompositeIndex, which
     * returns this decoder, so inline elements are read from the same stream.
     */
    override fun decodeInlineElement(descriptor: GeneratedDescriptor, index: Int): Decoder {
        return decodeCompositeIndex(descriptor.getElementDescriptor(index))
    }

    override fun decodeIntElement(descriptor: ElementDescriptor, index: Int): Int {
        return decodeInt()
    }

    override fun decodeLongElement(descriptor: ElementDescriptor, index: Int): Long {
        return decodeLong()
    }

    override fun decodeDouble(): Double = throwUnsupported()

    override fun decodeFloat(): Float = throwUnsupported()

    override fun decodeString(): String = throwUnsupported()

    /**
     * This always answers "present", so the default nullable path below never returns null by
     * itself.
     */
    override fun decodeNotNullMark(): Boolean = true

    override fun decodeNullableSerializableValue(
        descriptor: ElementDescriptor,
        index: Int,
        deserializer: TypeSerializer<*>,
        previousValue: Any?
    ): Any? {
        // When the serializer's descriptor is nullable, the deserializer gets control and decides
        // about null on its own; otherwise decodeNotNullMark is asked, and with the default
        // implementation this always goes on to decode.
        return if (deserializer.descriptor.isNullable || decodeNotNullMark()) decodeSerializableValue(deserializer) else null
    }

    override fun decodeSerializableElement(
        descriptor: ElementDescriptor,
        index: Int,
        deserializer: TypeSerializer<*>,
        previousValue: Any?
    ): Any? {
        return decodeSerializableValue(deserializer)
    }

    /**
     * The deserializer calls back into this decoder's decode methods, so it is the deserializer
     * that sets the order of reads.
     */
    override fun decodeSerializableValue(deserializer: TypeSerializer<*>): Any? {
        return deserializer.deserialize(this)
    }

    override fun decodeShortElement(descriptor: GeneratedDescriptor, index: Int): Short {
        return decodeShort()
    }

    override fun decodeStringElement(descriptor: ElementDescriptor, index: Int): String {
        return decodeString()
    }

    /**
     * Structures are not nested in this decoder, and there is no per-structure state to open or to
     * close.
     */
    override fun beginStructure(descriptor: ElementDescriptor): CompositeDecoder = this

    override fun decodeCompositeIndex(descriptor: ElementDescriptor): Decoder = this

    override fun endStructure(descriptor: ElementDescriptor) {
    }

    /**
     * The message uses the runtime class, so the exception names the concrete subclass that lacks
     * the requested read.
     */
    open fun throwUnsupported(): Nothing {
        throw SerializationException("${this::class} can't retrieve untyped values")
    }

    abstract fun isActive(): Boolean

    abstract fun setPrimaryEnabled(enabled: Boolean)

    abstract fun setSecondaryEnabled(enabled: Boolean)

    abstract fun createFromFamilyEntry(context: Context, entry: FontFamilyFilesResourceEntry, resources: Resources, style: Int): Typeface?

    abstract fun createFromFontInfos(context: Context, fonts: Array<FontInfo>, style: Int): Typeface?

    open fun createFromFontInfoWithFallback(context: Context, fonts: List<*>, style: Int): Typeface? {
        // The default always throws, so a subclass used for this call has to override it.
        throw IllegalStateException("createFromFontInfoWithFallback must only be called on API 29+")
    }

    /**
     * Every failure path returns null and does not throw: no temp file, a failed copy, or a
     * RuntimeException from Typeface.createFromFile.
     */
    open fun createFromResourceFile(context: Context, resources: Resources, id: Int, path: String, style: Int): Typeface? {
        val file = CommonUtils.getTempFile(context) ?: return null
        // Временный файл удаляется при любом исходе
        try {
            if (!CommonUtils.copyToFile(file, resources, id)) {
                return null
            }
            return Typeface.createFromFile(file.path)
        } catch (e: RuntimeException) {
            return null
        } finally {
            file.delete()
        }
    }

    /**
     * With style bit 1 set the target weight is 700, otherwise 400; bit 2 asks for italic. Returns
     * null for an empty array.
     */
    open fun findBestFont(fonts: Array<FontInfo>, style: Int): FontInfo? {
        ContextHolder(4)
        val targetWeight = if ((style and 1) == 0) 400 else 700
        val italic = (style and 2) != 0
        var best: FontInfo? = null
        var bestScore = Int.MAX_VALUE
        for (font in fonts) {
            // Разница в весе важнее совпадения начертания
            val score = abs(font.weight - targetWeight) * 2 + (if (font.italic == italic) 0 else 1)
            // Worked example for style 3 (target 700, italic): a 600 italic font scores 100*2+0 =
            // 200, and a 700 upright font scores 0+1 = 1, so the upright one wins. Because the
            // comparison is strict, on equal scores the earlier font in the array is kept.
            if (best == null || bestScore > score) {
                best = font
                bestScore = score
            }
        }
        return best
    }

    override fun hashCode(): Int {
        return when (kind) {
            23 -> toString().hashCode()
            else -> super.hashCode()
        }
    }

    override fun toString(): String {
        return when (kind) {
            23 -> this::class.simpleName!!
            else -> super.toString()
        }
    }

    companion object {
        /**
         * Cached together with isTagEnabledMethod on the first reflective lookup below API 29;
         * they are plain static fields shared by every caller.
         */
        @JvmField
        var traceTagApp: Long = 0L
        @JvmField
        var isTagEnabledMethod: Method? = null

        @JvmStatic
        fun isTraceEnabled(): Boolean {
            // On API 29 and later the public call is used. Below it, the hidden field and method
            // are looked up once and cached. If that lookup throws, the cache stays null, so the
            // lookup is tried again on the next call.
            return if (Build.VERSION.SDK_INT >= 29) {
                Trace.isEnabled()
            } else try {
                if (isTagEnabledMethod == null) {
                    traceTagApp = Trace::class.java.getField("TRACE_TAG_APP").getLong(null)
                    isTagEnabledMethod = Trace::class.java.getMethod("isTagEnabled", java.lang.Long.TYPE)
                }
                isTagEnabledMethod!!.invoke(null, traceTagApp) as Boolean
            } catch (e: Exception) {
                // An exception thrown inside isTagEnabled itself is passed up: a RuntimeException
                // cause as it is, any other cause wrapped. Only lookup or access failures are
                // logged, and those make the method return false.
                if (e is InvocationTargetException) {
                    val cause = e.cause
                    if (cause is RuntimeException) {
                        throw cause
                    }
                    throw RuntimeException(cause)
                }
                Log.v("Trace", "Unable to call isTagEnabled via reflection", e)
                false
            }
        }

        @JvmStatic
        fun beginTraceSection(s: String) {
            // Names longer than 127 characters are cut to their first 127; a 200-character name
            // begins a section named by its first 127 characters.
            Trace.beginSection(if (s.length > 127) s.substring(0, 127) else s)
        }

        @JvmField
        var onMenuKeyEventMethod: Method? = null
        @JvmField
        var menuKeyChecked = false

        @JvmStatic
        fun dispatchKeyEventCompat(component: Component?, view: View?, callback: Window.Callback?, event: KeyEvent): Boolean {
            var onMenuKeyEventReturn = false
            if (component == null) return false

            if (Build.VERSION.SDK_INT >= 28) {
                return component.superDispatchKeyEvent(event)
            }

            if (callback is Activity) {
                val activity = callback
                // For an Activity, onUserInteraction runs before any dispatch. A MENU key on a
                // window with an action bar goes first to the action bar's onMenuKeyEvent through
                // reflection, and a true result consumes the event.
                activity.onUserInteraction()
                val window2 = activity.window
                if (window2.hasFeature(Window.FEATURE_ACTION_BAR)) {
                    val actionBar2 = activity.actionBar
                    if (event.keyCode == KeyEvent.KEYCODE_MENU && actionBar2 != null) {
                        if (!menuKeyChecked) {
                            try {
                                onMenuKeyEventMethod = actionBar2.javaClass.getMethod("onMenuKeyEvent", KeyEvent::class.java)
                            } catch (e: NoSuchMethodException) {
                            }
                            menuKeyChecked = true
                        }

                        val method = onMenuKeyEventMethod
                        if (method != null) {
                            try {
                                val result = method.invoke(actionBar2, event)
                                if (result != null) {
                                    onMenuKeyEventReturn = result as Boolean
                                }
                            } catch (e: IllegalAccessException) {
                            } catch (e: InvocationTargetException) {
                            }
                        }
                        if (onMenuKeyEventReturn) return true
                    }
                }
                // When the window does not consume the event, ViewPropertyCache gets the decor
                // view next, and event.dispatch with the activity as receiver is the last step.
                if (!window2.superDispatchKeyEvent(event)) {
                    val decorView = window2.decorView
                    return if (ViewPropertyCache.dispatchKeyEvent(decorView, event)) true else event.dispatch(activity, decorView?.keyDispatcherState, activity)
                }
                return true
            } else if (callback is Dialog) {
                val dialog = callback
                var mOnKeyListener: DialogInterface.OnKeyListener?

                if (!dialogListenerChecked) {
                    try {
                        onKeyListenerField = Dialog::class.java.getDeclaredField("mOnKeyListener")
                        onKeyListenerField!!.isAccessible = true
                    } catch (e: NoSuchFieldException) {
                    }
                    dialogListenerChecked = true
                }

                val field = onKeyListenerField
                if (field != null) {
                    try {
                        mOnKeyListener = field.get(dialog) as DialogInterface.OnKeyListener?
                    } catch (e: IllegalAccessException) {
                        mOnKeyListener = null
                    }
                } else {
                    mOnKeyListener = null
                }

                // As in the framework's Dialog dispatch, the dialog's key listener gets the event
                // before the window does.
                if (mOnKeyListener != null && mOnKeyListener.onKey(dialog, event.keyCode, event)) return true

                // The dialog must have a window here; a null window throws.
                val window3 = dialog.window!!
                if (!window3.superDispatchKeyEvent(event)) {
                    val decorView2 = window3.decorView
                    return if (ViewPropertyCache.dispatchKeyEvent(decorView2, event)) true else event.dispatch(dialog, decorView2?.keyDispatcherState, dialog)
                }
                return true
            } else {
                return (view != null && ViewPropertyCache.dispatchKeyEvent(view, event)) || component.superDispatchKeyEvent(event)
            }
        }

        @JvmField
        var onKeyListenerField: Field? = null
        @JvmField
        var dialogListenerChecked = false

        @JvmStatic
        fun handleKeyEventForView(view: View, event: KeyEvent): Boolean {
            if (Build.VERSION.SDK_INT < 28) {
                var tag2 = view.getTag(2131296853) as ViewPropertyCache.Tag?
                if (tag2 == null) {
                    tag2 = ViewPropertyCache.Tag()
                    tag2.viewsWithListeners = null
                    tag2.capturedKeys = null
                    tag2.lastDispatchedEvent = null
                    view.setTag(2131296853, tag2)
                }

                val lastEvent = tag2.lastDispatchedEvent
                // Compared by identity through a weak reference, so a second call with the same
                // KeyEvent object does nothing and returns false.
                if (lastEvent == null || lastEvent.get() !== event) {
                    tag2.lastDispatchedEvent = WeakReference(event)

                    if (tag2.capturedKeys == null) tag2.capturedKeys = SparseArray()

                    val sparseArray = tag2.capturedKeys!!
                    var weakReference: WeakReference<View>? = null

                    // On key release the captured entry is removed after it is read, so the
                    // capture ends with the up event; for other actions the entry is only read and
                    // stays.
                    if (event.action == KeyEvent.ACTION_UP) {
                        val indexOfKey = sparseArray.indexOfKey(event.keyCode)
                        if (indexOfKey >= 0) {
                            weakReference = sparseArray.valueAt(indexOfKey) as WeakReference<View>
                            sparseArray.removeAt(indexOfKey)
                        }
                    }
                    if (weakReference == null) {
                        weakReference = sparseArray.get(event.keyCode) as WeakReference<View>?
                    }

                    if (weakReference != null) {
                        val view2 = weakReference.get()
                        if (view2 != null && view2.isAttachedToWindow) {
                            // Listeners are kept as a list in a second tag on the captured view;
                            // they are asked only while that view is attached.
                            val arrayList = view2.getTag(2131296854) as ArrayList<*>?
                            if (arrayList != null) {
                                val i = arrayList.size - 1
                                if (i >= 0) {
                                    // The newest listener is asked first, until one handles the key.
                                    for (j in i downTo 0) if ((arrayList[j] as androidx.core.view.ViewCompat.OnUnhandledKeyEventListenerCompat).onUnhandledKeyEvent(view2, event)) break
                                }
                            }
                        }
                        // True is returned whenever a captured entry existed for the key, even
                        // when its view is gone or detached or no listener handled the event.
                        return true
                    }
                }
            }
            return false
        }

        @JvmStatic
        fun serializerForClass(type: KClass<*>): FieldSerializer<*>? {
            // The DelayedBroadcastTask lookup is tried first; the GeneratedSerializers table is
            // used only when it finds nothing.
            return DelayedBroadcastTask.find(type) ?: GeneratedSerializers.SERIALIZERS[type] as FieldSerializer<*>?
        }

        @JvmStatic
        fun serializerForType(holder: ContextHolder, type: KType): FieldSerializer<*>? {
            return CommonUtils.serializerByType(holder, type, false)
        }

        @JvmStatic
        fun serializersForTypes(holder: ContextHolder, typeArguments: List<KType>, strict: Boolean): ArrayList<FieldSerializer<*>>? {
            // Non-strict mode returns null for the whole list as soon as one type has no
            // serializer. Strict mode never returns null: a missing entry is filled from
            // DelayedBroadcastTask.notRegistered for that type's class.
            return if (!strict) {
                val arrayList = ArrayList<FieldSerializer<*>>(typeArguments.size)
                for (t in typeArguments) {
                    arrayList.add(serializerForType(holder, t) ?: return null)
                }
                arrayList
            } else {
                val arrayList2 = ArrayList<FieldSerializer<*>>(typeArguments.size)
                for (kType in typeArguments) {
                    arrayList2.add(CommonUtils.serializerByType(holder, kType, true)
                        ?: DelayedBroadcastTask.notRegistered(DelayedBroadcastTask.classOf(kType)))
                }
                arrayList2
            }
        }

        @JvmStatic
        fun findClassOf(d: ElementDescriptor): KClass<*>? {
            // Nullable wrappers are unwrapped recursively, so a nullable class descriptor gives
            // the class of its inner descriptor; any other descriptor kind gives null.
            if (d is ClassDescriptor) {
                return d.kClass
            }
            if (d is NullableDescriptor) {
                return findClassOf(d.inner)
            }
            return null
        }

        @JvmStatic
        fun parseLocation(data: ByteArray): GnssFix? {
            if (data.size < 4) return null

            // 1. Попытка парсинга бинарного протокола "MF"
            if (data.size >= 16 && data[0] == 0x4D.toByte() && data[1] == 0x46.toByte()) {
                // A header match alone is not final: when parseBinaryLocation rejects the packet,
                // parsing goes on to the text formats.
                parseBinaryLocation(data)?.let { packet: MllPacket ->
                    val statusValue = if (packet.isOnboardGnss) 8 else 12
                    return GnssFix(packet.latitude, packet.longitude, packet.altitude, statusValue, 0)
                }
            }

            // The bytes are decoded with the platform default charset, and the result is used by
            // both text formats.
            val textData = String(data).trim()

            // 2. Парсинг NMEA-предложений ($GP..., $GN...)
            if (textData.startsWith("\$GP") || textData.startsWith("\$GN") || textData.contains("\$GP") || textData.contains("\$GN")) {
                // Parsing starts at the first '$' in the text, which may come before the $GP or
                // $GN marker that matched.
                val start = textData.indexOf('$')
                if (start != -1) {
                    val sentence = textData.substring(start)
                    parseNmea(sentence)?.let { return it }
                }
            }

            // 3. Парсинг текстовых форматов типа "LOC|lat,lon,sats"
            if (textData.startsWith("LOC|") || textData.startsWith("GPS:") || textData.startsWith("FIX:")) {
                // The tags are removed wherever they appear, not only at the start. Example:
                // "LOC|55.75,37.61,9" splits into 55.75, 37.61 and 9, giving a fix with altitude
                // 0.0, 9 as its fourth argument and 4 as its fifth. A missing or unparsable third
                // field becomes 0.
                val clean = textData.replace("LOC|", "").replace("GPS:", "").replace("FIX:", "").trim()
                val parts = clean.split(Pattern.compile("[,|\\s]+"))
                if (parts.size >= 2) {
                    val lat = parts[0].toDoubleOrNull()
                    val lon = parts[1].toDoubleOrNull()
                    val sats = if (parts.size >= 3) parts[2].toIntOrNull() ?: 0 else 0
                    if (lat != null && lon != null && isValidCoordinate(lat, lon)) {
                        return GnssFix(lat, lon, 0.0, sats, 4)
                    }
                }
            }

            if (data.size < 8) return null

            // Little-endian is tried before big-endian, and for each order offset 1 comes before 0
            // and 2; offset 1 assumes a leading flag byte.
            val orders = listOf(ByteOrder.LITTLE_ENDIAN, ByteOrder.BIG_ENDIAN)
            val offsets = listOf(1, 0, 2)

            for (order in orders) {
                for (offset in offsets) {
                    if (data.size < offset + 8) continue

                    // 4. Попытка Int32 (масштабированные градусы)
                    try {
                        // Example: a raw latitude of 557500000 at scale 1e7 gives 55.75. The
                        // scales go from finest to coarsest, and the first scale that gives a
                        // valid pair is used.
                        val rawLat = ByteBuffer.wrap(data, offset, 4).order(order).int
                        val rawLon = ByteBuffer.wrap(data, offset + 4, 4).order(order).int
                        val scales = listOf(1e7, 1e6, 1e5)
                        for (scale in scales) {
                            val lat = rawLat / scale
                            val lon = rawLon / scale
                            if (isValidCoordinate(lat, lon)) {
                                // When an offset is used, the low 5 bits of the first byte become
                                // the fourth GnssFix argument; at offset 0 it is 0.
                                val flags = if (offset > 0) data[0].toInt() and 0x1F else 0
                                return GnssFix(lat, lon, 0.0, flags, 4)
                            }
                        }
                    } catch (e: Exception) {}

                    // 5. Попытка Float32
                    if (data.size >= offset + 8) {
                        try {
                            val flatLat = ByteBuffer.wrap(data, offset, 4).order(order).float
                            val flatLon = ByteBuffer.wrap(data, offset + 4, 4).order(order).float
                            if (!flatLat.isNaN() && !flatLon.isNaN()) {
                                val lat = flatLat.toDouble()
                                val lon = flatLon.toDouble()
                                if (isValidCoordinate(lat, lon)) {
                                    val flags = if (offset > 0) data[0].toInt() and 0x1F else 0
                                    return GnssFix(lat, lon, 0.0, flags, 4)
                                }
                            }
                        } catch (e: Exception) {}
                    }

                    // 6. Попытка Float64
                    if (data.size >= offset + 16) {
                        try {
                            // Two 8-byte doubles need offset+16 bytes, so this form is tried only
                            // on longer input.
                            val rawLat = ByteBuffer.wrap(data, offset, 8).order(order).double
                            val rawLon = ByteBuffer.wrap(data, offset + 8, 8).order(order).double
                            if (!rawLat.isNaN() && !rawLon.isNaN() && isValidCoordinate(rawLat, rawLon)) {
                                val flags = if (offset > 0) data[0].toInt() and 0x1F else 0
                                return GnssFix(rawLat, rawLon, 0.0, flags, 4)
                            }
                        } catch (e: Exception) {}
                    }
                }
            }

            return null
        }

        /**
         * Splits the sentence at commas after dropping everything from '*'; fewer than 6 fields
         * gives null. RMC and GLL have their own field positions; any other type uses the GGA
         * layout, and only GGA gives a satellite count, read from field 7.
         */
        private fun parseNmea(sentence: String): GnssFix? {
            try {
                val fields = sentence.substringBefore("*").trim().split(",")
                if (fields.size >= 6) {
                    val type = fields[0].uppercase()
                    // Номера полей широты, её полушария, долготы и её полушария
                    val latIndex: Int
                    val latDirIndex: Int
                    val lonIndex: Int
                    val lonDirIndex: Int
                    if (type.endsWith("RMC")) {
                        latIndex = 3
                        latDirIndex = 4
                        lonIndex = 5
                        lonDirIndex = 6
                    } else if (type.endsWith("GLL")) {
                        latIndex = 1
                        latDirIndex = 2
                        lonIndex = 3
                        lonDirIndex = 4
                    } else {
                        latIndex = 2
                        latDirIndex = 3
                        lonIndex = 4
                        lonDirIndex = 5
                    }
                    // Missing fields become empty strings, which then fail the decimal-point check
                    // below, so short sentences give null without throwing.
                    val latText = fields.getOrNull(latIndex)?.trim() ?: ""
                    val latDir = fields.getOrNull(latDirIndex)?.trim() ?: ""
                    val lonText = fields.getOrNull(lonIndex)?.trim() ?: ""
                    val lonDir = fields.getOrNull(lonDirIndex)?.trim() ?: ""
                    val sats = if (type.endsWith("GGA")) fields.getOrNull(7)?.trim()?.toIntOrNull() ?: 0 else 0
                    if (latText.contains(".") && lonText.contains(".")) {
                        val latDot = latText.indexOf('.')
                        val lonDot = lonText.indexOf('.')
                        if (latDot >= 2 && lonDot >= 2) {
                            // Формат ГГММ.мммм: градусы и минуты
                            val latSplit = latDot - 2
                            val latDegrees = latText.substring(0, latSplit).toDoubleOrNull()
                            if (latDegrees != null) {
                                val latMinutes = latText.substring(latSplit).toDoubleOrNull()
                                if (latMinutes != null) {
                                    var lat = latMinutes / 60.0 + latDegrees
                                    if (latDir.equals("S", ignoreCase = true)) {
                                        lat = -lat
                                    }
                                    val lonSplit = lonDot - 2
                                    val lonDegrees = lonText.substring(0, lonSplit).toDoubleOrNull()
                                    if (lonDegrees != null) {
                                        val lonMinutes = lonText.substring(lonSplit).toDoubleOrNull()
                                        if (lonMinutes != null) {
                                            var lon = lonMinutes / 60.0 + lonDegrees
                                            if (lonDir.equals("W", ignoreCase = true)) {
                                                lon = -lon
                                            }
                                            if (isValidCoordinate(lat, lon)) {
                                                return GnssFix(lat, lon, 0.0, sats, 4)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {}
            return null
        }

        @JvmStatic
        fun isValidCoordinate(lat: Double, lon: Double): Boolean {
            if (lat !in -90.0..90.0 || lon !in -180.0..180.0) {
                return false
            }
            // Отбрасываем координаты, близкие к нулю по обеим осям
            if (abs(lat) < 1.0 && abs(lon) < 1.0) {
                return false
            }
            return true
        }

        @JvmStatic
        suspend fun <T> Task<T>.await(): T {
            if (isComplete) {
                val exception = this.exception
                if (exception != null) throw exception
                if (isCanceled) throw CancellationException("Task $this was cancelled normally.")
                return result
            }

            return suspendCancellableCoroutine { cancellableContinuation ->
                addOnCompleteListener(DirectExecutor) {
                    val exception = it.exception
                    if (exception == null) {
                        if (it.isCanceled) cancellableContinuation.cancel() else cancellableContinuation.resume(it.result)
                    } else {
                        cancellableContinuation.resumeWithException(exception)
                    }
                }
            }
        }

        @JvmStatic
        fun require(value: Boolean, message: String) {
            if (!value) {
                throw IllegalArgumentException(message)
            }
        }

        @JvmStatic
        fun requireNonNegative(i: Int) {
            // Zero passes; only negative values throw, and with no message.
            if (i < 0) {
                throw IllegalArgumentException()
            }
        }

        @JvmStatic
        fun requireNotNull(value: Any?, message: String) {
            if (value == null) {
                throw NullPointerException(message)
            }
        }

        @JvmStatic
        fun parseBinaryLocation(data: ByteArray): MllPacket? {
            if (data.size < 16) return null

            // Проверка магического заголовка "MF"
            if (data[0] != 0x4D.toByte() || data[1] != 0x46.toByte()) {
                return null
            }

            return try {
                // Протокол использует BIG_ENDIAN
                val buffer = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN)

                // Структура пакета (16 байт):
                buffer.get() // Skip Magic1 (0x4D)
                // After the header the reads are a uint32 timestamp, then two int32 coordinates
                // scaled by 1e7, then one packed byte and one flags byte: 2+4+4+4+1+1 = 16 bytes.
                buffer.get() // Skip Magic2 (0x46)

                // toUInt before widening keeps timestamps with the top bit set positive, so
                // 0xFFFFFFFF becomes 4294967295, not -1.
                val timestamp: Long = buffer.int.toUInt().toLong() // uint32 timestamp
                val lat: Double = buffer.int / 1e7 // int32 latitude (scaled by 1e7)
                val lon: Double = buffer.int / 1e7 // int32 longitude (scaled by 1e7)

                // Example: a packed byte of 0x35 gives hdop 3*100.0 = 300.0 and sats 5*10 = 50.
                val packed = buffer.get().toInt()
                val hdop = ((packed shr 4) and 0x0F) * 100.0 // старшие 4 бита
                val sats = (packed and 0x0F) * 10 // младшие 4 бита

                val flags = buffer.get().toInt()
                val valid = (flags and 0x01) != 0  // bit0: valid
                val ns = (flags and 0x02) != 0     // bit1: ns
                val ew = (flags and 0x04) != 0     // bit2: ew

                if (!isValidCoordinate(lat, lon)) return null

                MllPacket(timestamp, lat, lon, hdop, sats, valid, ns, ew)
            } catch (e: Exception) {
                null
            }
        }

        @JvmStatic
        fun clamp(value: Int, min: Int, max: Int): Int {
            if (value < min) {
                return min
            }
            if (value > max) {
                return max
            }
            return value
        }

        @JvmStatic
        fun skipLeadingSpaces(start: Int, end: Int, text: String): Int {
            var index = start
            while (index < end && text[index].isWhitespace()) {
                index++
            }
            return index
        }

        @JvmStatic
        fun skipTrailingSpaces(start: Int, end: Int, text: String): Int {
            var index = end
            while (index > start && text[index - 1].isWhitespace()) {
                index--
            }
            return index
        }

        @JvmStatic
        fun appendParameter(builder: ParametersBuilder, text: String, start: Int, equalsIndex: Int, end: Int, decode: Boolean) {
            if (equalsIndex == -1) {
                // Параметр без значения
                val nameStart = skipLeadingSpaces(start, end, text)
                val nameEnd = skipTrailingSpaces(nameStart, end, text)
                if (nameEnd > nameStart) {
                    val name = if (decode) {
                        UrlDecoding.decodeQueryComponent(text, nameStart, nameEnd)
                    } else {
                        text.substring(nameStart, nameEnd)
                    }
                    // A name without '=' is added with an empty value list, which is different
                    // from "name=", where the empty string is added as a value.
                    builder.appendAll(name, emptyList<String>())
                }
                return
            }
            val nameStart = skipLeadingSpaces(start, equalsIndex, text)
            val nameEnd = skipTrailingSpaces(nameStart, equalsIndex, text)
            if (nameEnd > nameStart) {
                val name = if (decode) {
                    UrlDecoding.decodeQueryComponent(text, nameStart, nameEnd)
                } else {
                    text.substring(nameStart, nameEnd)
                }
                // Example: "a = b" gives name "a" and value "b"; "a=" gives value "", because
                // valueEnd never falls below valueStart.
                val valueStart = skipLeadingSpaces(equalsIndex + 1, end, text)
                val valueEnd = skipTrailingSpaces(valueStart, end, text)
                val value = if (decode) {
                    UrlDecoding.decodeQueryComponent(text, valueStart, valueEnd, true)
                } else {
                    text.substring(valueStart, valueEnd)
                }
                builder.append(name, value)
            }
        }

        @JvmStatic
        fun argumentTypeInfo(typeInfo: TypeInfo): TypeInfo {
            // Takes the first type argument, so List<String> gives TypeInfo for String. It
            // requires a known kotlinType, at least one argument, no star projection and a class
            // classifier; otherwise the !! or the cast throws.
            val argumentType = typeInfo.kotlinType!!.arguments[0].type!!
            return TypeInfo(argumentType.classifier as KClass<*>, argumentType)
        }

        @JvmStatic
        fun charsetOf(contentType: ContentType): Charset? {
            // A missing charset parameter gives null, and so does an unsupported or badly formed
            // name, because Charset.forName signals both with IllegalArgumentException subclasses.
            val name = contentType.parameter("charset")
            var charset: Charset? = null
            if (name != null) {
                try {
                    charset = Charset.forName(name)
                } catch (e: IllegalArgumentException) {
                }
            }
            return charset
        }

        @JvmStatic
        fun buildTextFrame(text: String): ByteArray {
            // The text is cut to 100 characters before newlines are replaced and trimmed, so the
            // payload can be shorter than 100 characters, and its UTF-8 bytes can be more than
            // 100.
            val bytes = text.take(100).replace("\n", " ").trim().toByteArray(Charsets.UTF_8)
            val stream = ByteArrayOutputStream()
            // Two fixed bytes come before the text payload, and the whole thing is then framed
            // with type byte 7.
            stream.write(2)
            stream.write(15)
            stream.write(bytes)
            return encodeFrame(7.toByte(), stream.toByteArray())
        }

        // Кадр ограничивается байтами 0xC0, байты 0xC0 и 0xDB внутри экранируются
        @JvmStatic
        fun encodeFrame(type: Byte, payload: ByteArray): ByteArray {
            // The type byte is written unescaped; only payload bytes are escaped. Example: type 7
            // with payload 01 C0 gives C0 07 01 DB DC C0, and a payload byte DB becomes DB DD.
            val stream = ByteArrayOutputStream()
            stream.write(-64)
            stream.write(type.toInt())
            for (b in payload) {
                when (b.toInt()) {
                    -64 -> {
                        stream.write(-37)
                        stream.write(-36)
                    }
                    -37 -> {
                        stream.write(-37)
                        stream.write(-35)
                    }
                    else -> stream.write(b.toInt())
                }
            }
            stream.write(-64)
            return stream.toByteArray()
        }

        @JvmStatic
        fun decodeParameters(parameters: Parameters): Parameters {
            // Names are decoded without plusIsSpace and values with it, so "a+b" stays as it is as
            // a name but gives "a b" as a value. A name with no values gets an empty list.
            val builder = CommonUtils.newValuesBuilder()
            for (name in parameters.names()) {
                val values = parameters.getAll(name) ?: emptyList()
                val decodedName = UrlDecoding.decodeQueryComponent(name)
                val decodedValues = ArrayList<String>(values.size)
                for (value in values) {
                    decodedValues.add(UrlDecoding.decodeQueryComponent(value, plusIsSpace = true))
                }
                builder.appendAll(decodedName, decodedValues)
            }
            return ParametersImpl(builder.values)
        }

        @JvmStatic
        fun encodeNullable(encoder: Encoder, serializer: FieldSerializer<*>, value: Any?) {
            // A nullable serializer handles null itself. Otherwise null is written with
            // encodeNull, and the serializer sees only non-null values.
            if (serializer.descriptor.isNullable) {
                encoder.encodeSerializableValue(serializer, value)
                return
            }
            if (value == null) {
                encoder.encodeNull()
            } else {
                encoder.encodeSerializableValue(serializer, value)
            }
        }

        @JvmStatic
        fun findChildViewById(view: View, id: Int): View? {
            if (view !is ViewGroup) {
                return null
            }
            val childCount = view.childCount
            for (i in 0 until childCount) {
                val found: View? = view.getChildAt(i).findViewById(id)
                if (found != null) {
                    return found
                }
            }
            return null
        }

        @JvmStatic
        fun forEachValue(values: StringValues, action: (String, List<String>) -> Unit) {
            // The action is called once per name with its full list of values, in the order
            // entries() gives them.
            for (entry in values.entries()) {
                action(entry.key, entry.value)
            }
        }

        @JvmStatic
        fun setDecorFitsSystemWindows(window: Window, decorFits: Boolean) {
            val sdk = Build.VERSION.SDK_INT
            if (sdk >= 35) {
                WindowDecorCompat.setDecorFitsApi35(window, decorFits)
            } else if (sdk >= 30) {
                WindowDecorCompat.setDecorFitsApi30(window, decorFits)
            } else {
                val decorView = window.decorView
                val systemUiVisibility = decorView.systemUiVisibility
                decorView.systemUiVisibility = if (decorFits) systemUiVisibility and 0x700.inv() else systemUiVisibility or 0x700
            }
        }

        @JvmField
        var tryHiddenSuppressLayout = true

        @JvmStatic
        fun suppressLayoutCompat(group: ViewGroup, suppress: Boolean) {
            if (Build.VERSION.SDK_INT >= 29) {
                LayoutSuppression.suppressLayout(group, suppress)
            } else if (tryHiddenSuppressLayout) {
                // На старых API метод может отсутствовать
                try {
                    LayoutSuppression.suppressLayout(group, suppress)
                } catch (e: NoSuchMethodError) {
                    tryHiddenSuppressLayout = false
                }
            }
        }
    }
}
