/*
 * Keeps a signed-in user's Sparks balance and festival pass purchases in Firebase Realtime
 * Database, and links the user to store purchase records. Construction starts a listener on
 * users/<uid>/ai_tokens/balance. hasAccess reads the purchase flag for a named festival and
 * otherwise compares against the in-memory balance, which consumeSparks lowers and writes back.
 * Gift code redemption reads two store paths and passes the result to AuthCallbackFactory, which
 * ends in syncAccount merging tokens, purchases and licences into the user's node. sparks is
 * mutable state shared by all of these and by the failure listeners.
 */
package app.assistant

import android.content.Context
import android.content.SharedPreferences
import app.common.Preferences
import app.events.ErrorCode
import com.example.mapfest2.MainActivity
import com.google.android.gms.maps.model.LatLng
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.FirebaseDatabase
import kotlinx.coroutines.tasks.await
import java.util.Calendar
import kotlin.math.max

class AccessManager(activity: MainActivity) {
    /**
     * sparks starts at 500000 and, in this code, is replaced only by syncAccount and
     * consumeSparks. It is the value hasAccess compares against.
     */
    val auth = FirebaseAuth.getInstance(); val database = FirebaseDatabase.getInstance().reference; var sparks = 500000L

    /**
     * Kotlin runs property initialisers and init blocks in source order, so this runs before
     * festivals and prefs below are assigned. Anything reached synchronously from here sees them
     * as null.
     */
    init { observeBalance(ErrorCode(16)) }

    /**
     * hasAccess matches festivals by name without regard to case, and uses id as the key under
     * users/<uid>/purchases.
     */
    val festivals = listOf(
        FestivalInfo("fest_edc_lv_2025", "EDC Las Vegas", "$9.99", eventTimeMillis(4, 20), LatLng(36.2719, -115.0101)),
        FestivalInfo("fest_lost_lands_2025", "Lost Lands", "$4.99", eventTimeMillis(8, 25), LatLng(39.938736, -82.402586)),
        FestivalInfo("fest_niteharts_2025", "NiteHarts Festival", "$2.99", eventTimeMillis(7, 15), LatLng(32.781864, -117.121881)),
        FestivalInfo("fest_hardsummer_2025", "Hard Summer", "$6.99", eventTimeMillis(7, 5), LatLng(33.951758, -118.340342)),
        FestivalInfo("fest_nocturnal_2025", "Nocturnal Wonderland", "$5.99", eventTimeMillis(8, 15), LatLng(34.204306, -117.402411)),
        FestivalInfo("fest_edc_orlando_2025", "EDC Orlando", "$7.99", eventTimeMillis(10, 10), LatLng(28.538664, -81.397975)),
        FestivalInfo("fest_wakaan_2025", "Wakaan", "$4.99", eventTimeMillis(8, 25), LatLng(35.710939, -93.796981))
    )
    /**
     * syncAccount and LinkFailureListener write linked_shopify_email here, and
     * getShopifyGiftAccess reads it back.
     */
    val prefs: SharedPreferences = activity.getSharedPreferences("shopify_account_prefs", Context.MODE_PRIVATE)

    companion object {
        // Calendar months are zero-based, so i=4 selects the fifth month. Only year, month and day
        // are set, so the time of day comes from the moment of the call and differs between
        // instances.
        private fun eventTimeMillis(i: Int, i1: Int): Long = Calendar.getInstance().apply { set(2025, i, i1) }.timeInMillis
        // Parameter order is handler, manager, snapshot, uid, shopifyId, linkedEmail. shopifyId is
        // the key written under groups/shopify_sync.
        fun syncAccount(handler: (Boolean, String, Long) -> Unit, manager: AccessManager, snapshot: DataSnapshot, uid: String, shopifyId: String, linkedEmail: String) {
            var updatedSparks = manager.sparks
            var unlocked = 0
            if (snapshot.exists()) {
                val tokens = snapshot.child("tokens").getValue(Long::class.java)
                if (tokens != null && tokens > 0L) {
                    // The balance never drops here. With sparks 500000 and stored tokens 1200, max
                    // keeps 500000; with tokens 800000 it becomes 800000. The chosen value is
                    // saved both in the database and in memory. Missing, null or zero tokens leave
                    // both untouched.
                    updatedSparks = max(manager.sparks, tokens)
                    manager.database.child("users").child(uid).child("ai_tokens").child("balance").setValue(updatedSparks)
                    manager.sparks = updatedSparks
                }
                // Each child whose value is true is copied to users/<uid>/purchases/<key> as true
                // and counted. False or null values are skipped, so unlocked counts only the
                // entries that were copied.
                for (purchase in snapshot.child("purchases").children) {
                    val key = purchase.key
                    val owned = purchase.getValue(Boolean::class.java) ?: false
                    if (key != null && owned) {
                        manager.database.child("users").child(uid).child("purchases").child(key).setValue(true)
                        unlocked++
                    }
                }
                val licensedApps = snapshot.child("licensed_apps")
                // The whole licensed_apps subtree is copied as one value and replaces what the
                // user node held there.
                if (licensedApps.exists()) manager.database.child("users").child(uid).child("licensed_apps").setValue(licensedApps.value)
                // Records which user claimed this store key. This is the path getShopifyGiftAccess
                // reads first.
                manager.database.child("groups").child("shopify_sync").child(shopifyId).child("linked_uid").setValue(uid)
            }
            // This runs even when the snapshot is empty, so the account is marked linked with the
            // current time whether or not store data existed. setValue replaces the whole
            // shopify_account node.
            manager.database.child("users").child(uid).child("shopify_account").setValue(mapOf("email" to linkedEmail, "linked" to true, "last_synced" to System.currentTimeMillis()))
            manager.prefs.edit().putString("linked_shopify_email", linkedEmail).putLong("shopify_last_synced", System.currentTimeMillis()).apply()
            // The handler always receives true. The message depends on whether store data existed,
            // and the third argument is the balance after the merge.
            handler.invoke(true, if (snapshot.exists()) "Synced with $linkedEmail! Unlocked $unlocked passes and updated balance to $updatedSparks Sparks." else "Linked to $linkedEmail! Any purchases under this email on shop.example will sync automatically.", updatedSparks)
        }
    }

    /** True when the festival pass was bought or the balance covers [requiredSparks]; always true when signed out. */
    suspend fun hasAccess(festivalName: String?, requiredSparks: Long): Boolean {
        val uid = auth.currentUser?.uid ?: return true
        // A null or unknown festival name skips the purchase lookup and goes straight to the
        // balance check.
        val festival = festivals.firstOrNull { it.name.equals(festivalName, ignoreCase = true) }
        if (festival != null) {
            // A failed read is ignored and falls through to the balance comparison.
            try {
                val snapshot = database.child("users").child(uid).child("purchases").child(festival.id).get().await()
                if (snapshot.getValue(Boolean::class.java) == true) return true
            } catch (e: Exception) {
            }
        }
        // For example, sparks 500000 against requiredSparks 1000 gives true.
        return sparks >= requiredSparks
    }

    /**
     * Each call costs 1000 Sparks, clamped at zero: 600 becomes 0, not -400. A signed-out user
     * keeps the balance and nothing is written.
     */
    fun consumeSparks() {
        val uid = auth.currentUser?.uid ?: return
        val remaining = sparks - 1000L
        sparks = if (remaining < 0L) 0L else remaining
        database.child("users").child(uid).child("ai_tokens").child("balance").setValue(sparks)
    }

    fun sparksStoreUrl(): String {
        // A signed-out user gets an empty uid in the query.
        val uid = auth.currentUser?.uid ?: ""
        return "https://shop.example/?uid=$uid#mf-sparks-section"
    }

    /**
     * Redeems a store gift code: the code's store record (groups/shopify_sync/<code>, else
     * shopify_accounts/<code>) is synced to this user through AuthCallbackFactory. A code in neither is
     * refused, and nothing is written.
     */
    fun getShopifyGiftAccess(code: String, onCallback: app.map.UiEventHandler) {
        // When signed out, the callback receives failure with a zero balance.
        val uid = auth.currentUser?.uid ?: return onCallback(false, "Sign in to redeem a code", 0L)
        val email = prefs.getString("linked_shopify_email", null) ?: ""
        // The reads are nested so the decision sees both snapshots. Only the groups/shopify_sync
        // snapshot is passed on. When it is empty but the account exists, AuthCallbackFactory
        // fetches shopify_accounts/<code> again itself.
        database.child("groups").child("shopify_sync").child(code).get().addOnSuccessListener { sync ->
            database.child("shopify_accounts").child(code).get().addOnSuccessListener { account ->
                if (sync.exists() || account.exists()) AuthCallbackFactory(this, code, uid, email, onCallback, 0).invoke(sync)
                else onCallback(false, "Unknown gift code: $code", 0L)
            }
        }
    }

    /**
     * Each call adds another persistent listener on the balance node. Nothing is registered
     * without a signed-in user.
     */
    fun observeBalance(onChange: (Any?) -> Any?) {
        val uid = auth.currentUser?.uid ?: return
        database.child("users").child(uid).child("ai_tokens").child("balance").addValueEventListener(Preferences(6, this, onChange))
    }
}
