package app.serialization

import app.assistant.GeminiHelper
import app.assistant.LineupStore
import com.example.mapfest2.db.AppDatabase
import java.io.InputStream
import app.map.CallbackHandler
import app.schedule2.SetTimesFragment
import u3.i0_2
import viewmodel.SetTimesViewModelFactory

// Deferred factory: [kind] selects what is built from [payload].
class LazyInitializer(
    @JvmField val payload: Any?,
    @JvmField val kind: Int,
) : () -> Any? {

    /**
     * Each payload is cast to the type its kind expects, so a mismatched payload throws
     * ClassCastException.
     */
    override fun invoke(): Any? = when (kind) {

        // The polymorphic descriptor takes no type parameters and is paired with the base class.
        0 -> {
            val p = payload as PolymorphicSerializer
            L3.b_2(
                q1.e_2.L(
                    "kotlinx.serialization.Polymorphic",
                    L3.c_2.i,
                    arrayOf<L3.g_2>(),
                    CallbackHandler(p, 1),
                ),
                p.baseClass,
            )
        }

        1 -> {
            val info = payload as J3.h
            q1.e_2.L(
                "com.google.firebase.ai.type.Schema.InternalJson",
                L3.c_2.j,
                arrayOf<L3.g_2>(),
                SealedDescriptorBuilder(info, 0),
            )
        }

        // The call's result is dropped and Unit returned instead.
        2 -> {
            (payload as kotlinx.coroutines.CompletableDeferred<Any?>).complete(Unit)
            Unit
        }

        3 -> AppDatabase.getInstance((payload as LineupStore).context).setTimeDao()

        4 -> {
            val d = payload as L3.h
            N3.b0_2.f(d, d.k)
        }

        5 -> {
            val fragment = payload as SetTimesFragment
            SetTimesViewModelFactory(
                AppDatabase.getInstance(fragment.requireContext()).setTimeDao(),
                GeminiHelper(fragment.requireContext()),
            )
        }

        // Returns null because only the side effect matters.
        6 -> {
            (payload as androidx.activity.m_2).reportFullyDrawn()
            null
        }

        // Field a picks the source: 0 returns d unchanged, and any other value treats d as an
        // InputStream and wraps it.
        7 -> {
            val stream = payload as s2.j_2
            when (stream.a) {
                0 -> stream.d as io.ktor.utils.io.n_2
                else -> S2.e_2(
                    G3.b_2(stream.d as InputStream),
                    C3.d_2.c,
                )
            }
        }

        8 -> {
            (payload as i0_2).i0()
            Unit
        }

        else -> (payload as v2.d_2).a()
    }
}
