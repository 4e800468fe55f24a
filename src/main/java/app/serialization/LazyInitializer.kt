/*
 * Builds values lazily behind a no-argument function; the integer kind picks the action and the
 * cast applied to payload, whether completing a deferred with Unit, fetching the set-time DAO from
 * the shared database, or assembling a SetTimesViewModelFactory for a fragment.
 */
package app.serialization

import app.assistant.GeminiHelper
import app.assistant.LineupStore
import com.example.mapfest2.db.AppDatabase
import app.schedule2.SetTimesFragment
import kotlinx.coroutines.CompletableDeferred
import viewmodel.SetTimesViewModelFactory

// Deferred factory: [kind] selects what is built from [payload].
class LazyInitializer(
    @JvmField val payload: Any?,
    @JvmField val kind: Int,
) : () -> Any? {

    /**
     * Any kind other than 2, 3 or 5 yields null, and a payload of the wrong type for those kinds
     * throws ClassCastException.
     */
    override fun invoke(): Any? = when (kind) {

        2 -> {
            (payload as CompletableDeferred<Any?>).complete(Unit)
            Unit
        }

        3 -> AppDatabase.getInstance((payload as LineupStore).context).setTimeDao()

        // requireContext throws unless the fragment is attached, so this kind must run only while
        // it is attached.
        5 -> {
            val fragment = payload as SetTimesFragment
            SetTimesViewModelFactory(
                AppDatabase.getInstance(fragment.requireContext()).setTimeDao(),
                GeminiHelper(fragment.requireContext()),
            )
        }

        else -> null
    }
}
