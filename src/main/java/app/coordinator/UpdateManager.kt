package app.coordinator

import X.Q_2
import X.m_2
import android.content.Context
import android.graphics.Typeface
import android.util.SparseArray
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import com.google.android.gms.maps.model.LatLng
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import f0.s_2
import f0.v_2
import groups.GroupSession
import java.nio.ByteBuffer
import java.util.concurrent.Executor
import l.r_2
import l.z_2
import app.kml.GroupMember
import u3.t_2

/**
 * Holder whose four slots are used differently depending on which constructor created it:
 * group member sync listener, dependency graph, emoji metadata repository, action mode
 * callback wrapper, one-time initializer or provider.
 */
class SyncManager : ValueEventListener, V0.b_2<Any> {
    var first: Any? = null
    var second: Any? = null
    var third: Any? = null
    var fourth: Any? = null

    constructor(first: Any?, second: Any?, third: Any?, fourth: Any?) {
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
    }

    constructor(kind: Int) {
        when (kind) {
            1 -> {
                first = s.e_2<Any?, Any?>(0)
                second = SparseArray<Any?>()
                third = s.g_2<Any?>()
                fourth = s.e_2<Any?, Any?>(0)
            }
            else -> {
                first = N.c_2<Any?>(10)
                second = s.j_2<Any?, Any?>(0)
                third = ArrayList<Any?>()
                fourth = HashSet<Any?>()
            }
        }
    }

    constructor(typeface: Typeface, metadataList: g0.b_2) {
        fourth = typeface
        first = metadataList
        third = s_2(1024)
        val listOffset = metadataList.b(6)
        // Field 6 holds a relative offset to a vector whose first int is its length; an absent
        // field (offset 0) means an empty list.
        val count = if (listOffset != 0) {
            val vectorOffset = listOffset + metadataList.a
            val vectorStart = (metadataList.d as ByteBuffer).getInt(vectorOffset) + vectorOffset
            (metadataList.d as ByteBuffer).getInt(vectorStart)
        } else {
            0
        }
        // Each codepoint gets two chars because Character.toChars writes one char for a BMP
        // codepoint and a surrogate pair above it; for example, 3 entries give a 6-char array and
        // entry 2 starts at offset 4.
        second = CharArray(count * 2)
        val listOffset2 = metadataList.b(6)
        val count2 = if (listOffset2 != 0) {
            val vectorOffset = listOffset2 + metadataList.a
            val vectorStart = (metadataList.d as ByteBuffer).getInt(vectorOffset) + vectorOffset
            (metadataList.d as ByteBuffer).getInt(vectorStart)
        } else {
            0
        }
        for (index in 0 until count2) {
            val metadata = v_2(this, index)
            val item = metadata.c()
            val idOffset = item.b(4)
            val codepoint = if (idOffset != 0) (item.d as ByteBuffer).getInt(idOffset + item.a) else 0
            Character.toChars(codepoint, second as CharArray, index * 2)
            // A length of 0 would make lastIndex -1, so it is rejected before indexing.
            a.a_2.N(metadata.b() > 0, "invalid metadata codepoint length")
            val lastIndex = metadata.b() - 1
            (third as s_2).a(metadata, 0, lastIndex)
        }
    }

    constructor()

    /**
     * Depth-first visit that appends [node] after all of its dependencies to [result].
     */
    fun dfs(node: Any?, result: ArrayList<Any?>, visiting: HashSet<Any?>) {
        // Finished nodes are skipped first, so a node shared by several dependents is added only
        // once and is not mistaken for a cycle.
        if (result.contains(node)) {
            return
        }
        if (visiting.contains(node)) {
            throw RuntimeException("This graph contains cyclic dependencies")
        }
        visiting.add(node)
        val edges = (second as s.j_2<Any?, Any?>).get(node) as ArrayList<*>?
        if (edges != null) {
            val size = edges.size
            for (index in 0 until size) {
                dfs(edges[index], result, visiting)
            }
        }
        // Removing the node after its edges are done keeps the visiting set on the current path
        // only, so diamond-shaped graphs pass.
        visiting.remove(node)
        // Post-order: every dependency lands in result before the node that needs it.
        result.add(node)
    }

    /**
     * Reads the initial state (running the init tasks under the coordinator lock if there are any)
     * and stores it in the in-memory cache.
     */
    suspend fun initialize() {
        val tasks = third as List<*>?
        val store = fourth as Q_2
        val state: X.d_2 = if (tasks == null || tasks.isEmpty()) {
            Q_2.e(store, false)
        } else {
            store.f().b(m_2(store, this, null))
        }
        store.i.w(state)
    }

    fun getActionModeWrapper(mode: k.a_2): k.e_2 {
        val wrappers = third as ArrayList<k.e_2?>
        val size = wrappers.size
        for (index in 0 until size) {
            val wrapper = wrappers[index]
            // Compared by identity so the callback gets the same wrapper object for a mode on
            // every call.
            if (wrapper != null && wrapper.b === mode) {
                return wrapper
            }
        }
        val wrapper = k.e_2(fourth as Context, mode)
        wrappers.add(wrapper)
        return wrapper
    }

    fun onActionItemClicked(mode: k.a_2, item: MenuItem): Boolean {
        val wrapper = getActionModeWrapper(mode)
        val menuItem = r_2(fourth as Context, item as H.a_2)
        return (first as ActionMode.Callback).onActionItemClicked(wrapper, menuItem)
    }

    fun onCreateActionMode(mode: k.a_2, menu: l.k_2): Boolean {
        val wrapper = getActionModeWrapper(mode)
        val menus = second as s.j_2<Any?, Any?>
        // Wrapped menus are cached per menu so repeated calls reuse one wrapper.
        var wrappedMenu = menus.get(menu) as Menu?
        if (wrappedMenu == null) {
            wrappedMenu = z_2(fourth as Context, menu)
            menus.put(menu, wrappedMenu)
        }
        return (first as ActionMode.Callback).onCreateActionMode(wrapper, wrappedMenu)
    }

    /**
     * Runs [initialize] once; later calls return as soon as the completion signal is set.
     */
    suspend fun initializeOnce() {
        if ((second as t_2).R()) {
            return
        }
        val lock = first as E3.e_2
        lock.b()
        try {
            // Checked again under the lock because another caller may have finished while this one
            // waited.
            if (!(second as t_2).R()) {
                initialize()
                (second as t_2).T(Unit)
            }
        } finally {
            lock.a(null)
        }
    }

    override fun get(): Any {
        val executor = (first as U2.a_2<*>).get() as Executor
        val eventStore = (second as U2.a_2<*>).get() as a1.d_2
        val scheduler = (third as t2.c_2).get() as Z0.c_2
        val guard = (fourth as U2.a_2<*>).get() as b1.c_2
        return Z0.k_2(executor, eventStore, scheduler, guard)
    }

    // Errors are ignored.
    override fun onCancelled(e: DatabaseError) {
    }

    override fun onDataChange(snapshot: DataSnapshot) {
        if (!snapshot.exists()) {
            return
        }
        val members = ArrayList<GroupMember>()
        val session = first as GroupSession
        for (child in snapshot.child("members").children) {
            val key = child.key ?: continue
            val name = child.child("name").getValue(String::class.java) ?: "Friend"
            val msg = child.child("msg").getValue(String::class.java) ?: ""
            val isPhoneVerified = child.child("isPhoneVerified").getValue(Boolean::class.java) ?: false
            val myName = third as String
            val myUid = second as String?
            val isSelf = myUid != null && key == myUid || myName.length > 0 && name.equals(myName, ignoreCase = true)
            if (isSelf) {
                // A different key carrying the own name is a stale duplicate entry.
                if (myUid != null && key != myUid && myName.length > 0 && name.equals(myName, ignoreCase = true)) {
                    child.ref.removeValue()
                }
            } else {
                val lat = child.child("lat").getValue(Double::class.java) ?: 0.0
                val lon = child.child("lon").getValue(Double::class.java) ?: 0.0
                val position = LatLng(lat, lon)
                val hue = child.child("hue").getValue(Float::class.java) ?: 0.0f
                val emoji = child.child("emoji").getValue(String::class.java) ?: "\uD83D\uDC64"
                members.add(GroupMember(key, name, position, msg, hue, emoji, null, null, false, 0, isPhoneVerified))
            }
            // Only a message that differs from the last one seen for this key is reported, so
            // repeated snapshots do not re-notify; an empty message never notifies and keeps the
            // stored one.
            if (!isSelf && msg.length > 0) {
                val lastMessages = fourth as LinkedHashMap<String, String>
                if (lastMessages[key] != msg) {
                    lastMessages[key] = msg
                    var text = r3.o_2.D0(msg, "] ", msg).trim()
                    // If trimming leaves nothing, the raw message is reported instead.
                    if (text.length == 0) {
                        text = msg
                    }
                    session.onMessageReceived?.invoke(name, text)
                }
            }
        }
        // distinctBy keeps the first occurrence, so with the same id or a name that differs only
        // in case or spacing, the earlier child wins.
        val uniqueById = members.distinctBy { it.id }
        val uniqueByName = uniqueById.distinctBy { it.name.lowercase().trim() }
        session.onMembersUpdated(uniqueByName)
        val rallyPoint = snapshot.child("rallypoint")
        if (rallyPoint.exists()) {
            val lat = rallyPoint.child("lat").getValue(Double::class.java)
            val lon = rallyPoint.child("lon").getValue(Double::class.java)
            val setter = rallyPoint.child("setter").getValue(String::class.java)
            // A rally point without both coordinates leaves the current one unchanged; only a
            // missing node clears it.
            if (lat != null && lon != null) {
                session.onRallyPointUpdated(LatLng(lat, lon), setter)
            }
        } else {
            session.onRallyPointUpdated(null, null)
        }
    }
}
