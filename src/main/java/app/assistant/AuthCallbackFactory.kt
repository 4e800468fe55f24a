/*
 * A single callable that does one of three jobs chosen by mode; its four generic fields mean
 * different things in each mode. Mode 0 takes the groups/shopify_sync snapshot from
 * getShopifyGiftAccess and either syncs it or fetches shopify_accounts/<code> and chains a mode 1
 * instance. Mode 1 syncs that second snapshot. Any other mode posts a ChatUpdateRunnable on the
 * activity's UI thread.
 */
package app.assistant

import android.widget.Button
import android.widget.EditText
import app.map.CallbackDispatcher
import app.map.ChatUpdateRunnable
import app.map.UiEventHandler
import com.example.mapfest2.MainActivity
import com.google.firebase.database.DataSnapshot
import java.io.Serializable

class AuthCallbackFactory(private val target: Any, private val first: Serializable, private val second: Any, private val third: Any, private val fourth: Any, private val mode: Int) : (Any?) -> Unit {
    override fun invoke(res: Any?) {
        when(mode) {
            0 -> {
                // In mode 0, first is the store code, second the uid, third the linked email and
                // fourth the result handler.
                val snap = res as DataSnapshot; val sync = target as AccessManager
                // For an empty sync snapshot, the chained mode 1 instance swaps uid and code into
                // first and second, matching the order mode 1 reads them. If that fetch fails,
                // SyncFailureListener syncs the empty snapshot, which only marks the account
                // linked.
                if (snap.exists()) AccessManager.syncAccount(fourth as UiEventHandler, sync, snap, second as String, first as String, third as String)
                else sync.database.child("shopify_accounts").child(first as String).get().addOnSuccessListener(CallbackDispatcher(AuthCallbackFactory(sync, second as Serializable, first as String, third as String, fourth, 1), 7)).addOnFailureListener(SyncFailureListener(fourth as UiEventHandler, sync, snap, second as String, first as String, third as String))
            }
            // In mode 1, first is the uid and second is the store code, the reverse of mode 0.
            1 -> AccessManager.syncAccount(fourth as UiEventHandler, target as AccessManager, res as DataSnapshot, first as String, second as String, third as String)
            else -> {
                // The cast throws ClassCastException when res is not a String; the value itself is
                // not used.
                res as String
                (target as MainActivity).runOnUiThread(ChatUpdateRunnable(first as kotlin.jvm.internal.Ref.BooleanRef, second as EditText, third as EditText, fourth as Button, target))
            }
        }
    }
}
