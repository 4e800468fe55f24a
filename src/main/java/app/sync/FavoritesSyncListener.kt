/*
 * Packs five unrelated roles into one class: the constructor that runs fixes [kind] and decides
 * what the five slots, first through fifth, hold. A mesh role keeps a payload, a callback and a
 * peer set that broadcast sends frames to, and starts an announce loop. An event role renders its
 * slots as SSE fields in toString. A Firebase listener role joins a group once its snapshot
 * exists. A provider role builds a FavoritesViewModelFactory, and a lazy role creates a ViewModel
 * on first request and caches it in fifth.
 */
package app.sync

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import app.mesh.AnnounceLoop
import app.mesh.Peer
import app.wrapper.ObjectWrapper
import com.google.android.gms.maps.model.LatLng
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener
import factory.FavoritesViewModelFactory
import groups.SessionManager
import helper.ViewModelProviderHelper
import holder.ViewModelHolder
import inject.ValueListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import provider.ProviderSource
import java.util.concurrent.Executor
import kotlin.reflect.KClass

// FavoritesSyncListener.kt — multi-purpose holder; [kind] selects which role the stored values play.
@Suppress("UNCHECKED_CAST")
class FavoritesSyncListener : ValueEventListener, ValueListener, ViewModelHolder {
  /**
   * 0 is the event role, 1 the group listener, 2 the mesh, 3 the factory provider and 4 the lazy
   * ViewModel; only toString branches on it.
   */
  val kind: Int
  /**
   * Each constructor fills these slots in its own order, and each method casts them to the types
   * its own role's constructor stores there.
   */
  val fourth: Any?
  val first: Any?
  val second: Any?
  val third: Any?
  var fifth: Any?

  constructor(payload: ByteArray, callback: (Any?, Any?) -> Any?) {
    kind = 2
    first = payload
    second = callback
    third = LinkedHashSet<Peer>()
    fourth = LinkedHashMap<Any?, Any?>()
    fifth = null
    // Launched last, after every slot is assigned, so the loop is handed a fully built object.
    CoroutineScope(Dispatchers.IO + SupervisorJob()).launch { AnnounceLoop(this@FavoritesSyncListener).runLoop(this) }
  }

  constructor(data: String, event: String, id: String) {
    kind = 0
    first = data
    second = event
    third = id
    fifth = null
    // Both stay null, so toString writes no retry line and no unnamed line.
    fourth = null
  }

  constructor(
          session: SessionManager,
          groupId: String,
          uid: String,
          name: String,
          callback: (String) -> Unit
  ) {
    kind = 1
    fourth = session
    first = groupId
    second = uid
    third = name
    fifth = callback
  }

  constructor(
          executorProvider: ProviderSource,
          repositoryProvider: ProviderSource,
          helperProvider: ViewModelProviderHelper,
          monitorProvider: ProviderSource,
          preferencesProvider: ProviderSource
  ) {
    kind = 3
    first = executorProvider
    second = repositoryProvider
    third = helperProvider
    fourth = monitorProvider
    fifth = preferencesProvider
  }

  constructor(
          viewModelClass: KClass<*>,
          storeProducer: () -> ViewModelStore,
          factoryProducer: () -> ViewModelProvider.Factory,
          extrasProducer: () -> CreationExtras
  ) {
    kind = 4
    first = viewModelClass
    second = storeProducer
    third = factoryProducer
    fourth = extrasProducer
    fifth = null
  }

  // Sends the data, prefixed with a zero byte, to every connected peer.
  fun broadcast(data: ByteArray) {
    // The leading zero byte marks the frame type; the copy is made once and the same array goes to
    // every connected peer.
    val framed = byteArrayOf(0) + data
    val peers = third as LinkedHashSet<Peer>
    // Holds the set's lock while iterating, so other code that changes the set under the same lock
    // cannot alter it mid-loop.
    synchronized(peers) {
      for (peer in peers) {
        if (peer.isConnected()) {
          peer.send(framed)
        }
      }
    }
  }

  override fun get(): Any {
    // Only the executor reaches the factory; the other four get calls run and their results are
    // dropped.
    val executor = (first as ProviderSource).get() as Executor
    (second as ProviderSource).get()
    (third as ViewModelProviderHelper).get()
    (fourth as ProviderSource).get()
    (fifth as ProviderSource).get()
    return FavoritesViewModelFactory(executor)
  }

  override fun getValue(): Any {
    // fifth doubles as the cache, and null means no ViewModel has been made yet.
    var viewModel = fifth as ViewModel?
    if (viewModel == null) {
      val store = (second as () -> ViewModelStore).invoke()
      val factory = (third as () -> ViewModelProvider.Factory).invoke()
      val extras = (fourth as () -> CreationExtras).invoke()
      val provider = ViewModelProviderHelper(store, factory, extras)
      val modelClass = first as KClass<*>
      val qualifiedName =
              modelClass.qualifiedName
                      ?: throw IllegalArgumentException(
                              "Local and anonymous classes can not be ViewModels"
                      )
      // The key joins the fixed prefix with the qualified name, so app.ui.FavVm gets
      // "androidx.lifecycle.ViewModelProvider.DefaultKey:app.ui.FavVm" and each class gets its own
      // entry in the store.
      viewModel =
              provider.getViewModel(
                      modelClass,
                      "androidx.lifecycle.ViewModelProvider.DefaultKey:" + qualifiedName
              )
      // Later calls return this instance without running the producers again.
      fifth = viewModel
    }
    return viewModel
  }

  override fun isInitialized(): Boolean = fifth != null

  override fun onDataChange(snapshot: DataSnapshot) {
    // A missing node does nothing, so the callback and the group join never happen.
    if (snapshot.exists()) {
      val groupId = first as String
      val session = fourth as SessionManager
      session.groupId = groupId
      // When the session has no context, this falls back to the Firebase app's context, which
      // needs session.repository.value to be a DatabaseReference.
      val context =
              session.context
                      ?: (session.repository.value as DatabaseReference).database.app.applicationContext
      val auth = FirebaseAuth.getInstance()
      val prefs = context.getSharedPreferences("MapFestPrefs", 0)
      val phoneVerified = prefs.getBoolean("is_phone_verified", false)
      val currentUser = auth.currentUser
      // With no saved flag, a signed-in non-anonymous user with a phone number counts as verified;
      // an anonymous user counts only if the flag is set.
      val verified =
              phoneVerified ||
                      currentUser != null &&
                              !currentUser.isAnonymous &&
                              currentUser.phoneNumber != null
      // The position written is fixed at 0,0 and is not read from the device.
      val location = LatLng(0.0, 0.0)
      ObjectWrapper.writeMemberUpdate(
              session.repository,
              groupId,
              second as String,
              third as String,
              location,
              0.0f,
              null,
              null,
              verified
      )
      (fifth as (String) -> Unit).invoke(groupId)
      // The callback runs before the session is told the group is joined.
      session.onGroupJoined(groupId)
    }
  }

  /**
   * A cancelled read is ignored, with no callback and no group join.
   */
  override fun onCancelled(error: DatabaseError) {}

  override fun toString(): String =
          when (kind) {
            0 -> {
              val builder = StringBuilder()
              // appendField skips nulls and splits on any line break, so data "a\nb" becomes
              // "data: a\r\ndata: b\r\n".
              EventFieldWriter.appendField(builder, "data", first)
              EventFieldWriter.appendField(builder, "event", second)
              EventFieldWriter.appendField(builder, "id", third)
              // For kind 0, fifth and fourth are null, so only the data, event and id lines
              // appear.
              EventFieldWriter.appendField(builder, "retry", fifth)
              EventFieldWriter.appendField(builder, "", fourth)
              builder.toString()
            }
            else -> super.toString()
          }

  /** Outcome of an import of scanned set times (SetTimesViewModel.importScannedSets). */
  sealed class SyncResult {
    data class Success(val newSets: Int, val updatedStages: Int) : SyncResult()
    data class Failure(val message: String) : SyncResult()
  }
}
