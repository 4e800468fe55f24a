/*
 * Implements seven callback interfaces in one class, whose integer kind picks among variants of
 * the failure logger, the version extractor and the token continuation. The companion holds shared
 * instances for kinds 0 through 4, and each of these falls to the else branch of every when. The
 * other callbacks behave the same for every kind.
 */
package app.listeners

import android.content.Context
import android.util.Log
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseCommonRegistrar
import com.google.firebase.appcheck.debug.internal.DebugAppCheckProvider
import com.google.firebase.appcheck.internal.AppCheckTokenResponse
import com.google.firebase.appcheck.playintegrity.internal.PlayIntegrityAppCheckProvider
import com.google.firebase.database.collection.ImmutableSortedMap
import com.google.firebase.platforminfo.LibraryVersionComponent
import result.ResultListener
import callback.ValueCallback

// One class serving several callback interfaces; `kind` picks the behaviour
// of the callbacks that have more than one variant.
class CallbackDispatcher(@JvmField val kind: Int) :
    ResultListener,
    GoogleMap.OnMapClickListener,
    OnFailureListener,
    ValueCallback,
    LibraryVersionComponent.VersionExtractor<Any?>,
    SuccessContinuation<Any?, Any?>,
    ImmutableSortedMap.Builder.KeyTranslator<Any?, Any?> {

    companion object {
        @JvmField val ZERO = CallbackDispatcher(0)
        @JvmField val ONE = CallbackDispatcher(1)
        @JvmField val TWO = CallbackDispatcher(2)
        @JvmField val THREE = CallbackDispatcher(3)
        @JvmField val FOUR = CallbackDispatcher(4)
    }

    override fun onResult(result: Any?) {
        // This only checks the type: a result that is not a Boolean, null included, makes the cast
        // throw.
        result as Boolean
    }

    /**
     * Map clicks are ignored for every kind.
     */
    override fun onMapClick(latLng: LatLng) {}

    override fun onFailure(error: Exception) {
        when (kind) {
            // Both branches log at warning level under the same tag and differ only in message
            // text.
            7 -> Log.w("AppUpdateManager", "Global /app_update write: ${error.message}")
            else -> Log.w("AppUpdateManager", "Group app_update write error: ${error.message}")
        }
    }

    override fun extract(context: Any?): String? {
        // Kinds 12, 13 and 14 each call their own registrar helper; every other kind calls a. The
        // argument is cast to Context, and null passes the cast.
        return when (kind) {
            12 -> FirebaseCommonRegistrar.c(context as Context?)
            13 -> FirebaseCommonRegistrar.b(context as Context?)
            14 -> FirebaseCommonRegistrar.d(context as Context?)
            else -> FirebaseCommonRegistrar.a(context as Context?)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun then(response: Any?): Task<Any?> {
        // Kind 16 hands the token response to the debug provider; any other kind hands it to the
        // Play Integrity provider.
        return when (kind) {
            16 -> DebugAppCheckProvider.c(response as AppCheckTokenResponse?) as Task<Any?>
            else -> PlayIntegrityAppCheckProvider.b(response as AppCheckTokenResponse?) as Task<Any?>
        }
    }

    override fun translate(key: Any?): Any? {
        // Forwards every key to the builder's a for any kind.
        return ImmutableSortedMap.Builder.a(key)
    }
}
