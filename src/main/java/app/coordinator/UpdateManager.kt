/*
 * Turns a group snapshot's "members" children into GroupMember entries for the GroupSession,
 * leaving out the own entry. For each other member whose nonempty msg differs from the value
 * stored under its key in lastMessageByKey, it records the msg and passes its text to
 * onMessageReceived. It then drops members with a repeated id or name, passes the rest to
 * onMembersUpdated, and reports the "rallypoint" child, or null when that child is absent. The
 * four untyped fields are cast on every change, so they must hold a GroupSession, a String name, a
 * String or null uid and a LinkedHashMap<String, String>.
 */
package app.coordinator

import com.google.android.gms.maps.model.LatLng
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import groups.GroupSession
import app.kml.GroupMember

/**
 * Group member sync listener: groupSession is the GroupSession, ownUid my uid, ownName my name and
 * lastMessageByKey the last message seen for each member key.
 */
class SyncManager : ValueEventListener {
    var groupSession: Any? = null
    var ownUid: Any? = null
    var ownName: Any? = null
    var lastMessageByKey: Any? = null

    constructor(groupSession: Any?, ownUid: Any?, ownName: Any?, lastMessageByKey: Any?) {
        this.groupSession = groupSession
        this.ownUid = ownUid
        this.ownName = ownName
        this.lastMessageByKey = lastMessageByKey
    }

    // Errors are ignored.
    override fun onCancelled(e: DatabaseError) {
    }

    override fun onDataChange(snapshot: DataSnapshot) {
        // A missing snapshot returns before any session call, so the last members and rally point
        // stay as they were.
        if (!snapshot.exists()) {
            return
        }
        val members = ArrayList<GroupMember>()
        val session = groupSession as GroupSession
        for (child in snapshot.child("members").children) {
            val key = child.key ?: continue
            val name = child.child("name").getValue(String::class.java) ?: "Friend"
            val msg = child.child("msg").getValue(String::class.java) ?: ""
            val isPhoneVerified = child.child("isPhoneVerified").getValue(Boolean::class.java) ?: false
            val myName = ownName as String
            val myUid = ownUid as String?
            val isSelf = myUid != null && key == myUid || myName.length > 0 && name.equals(myName, ignoreCase = true)
            if (isSelf) {
                // A different key carrying the own name is a stale duplicate entry.
                if (myUid != null && key != myUid && myName.length > 0 && name.equals(myName, ignoreCase = true)) {
                    child.ref.removeValue()
                }
            } else {
                // Missing coordinates default to 0.0, placing the member at (0, 0).
                val lat = child.child("lat").getValue(Double::class.java) ?: 0.0
                val lon = child.child("lon").getValue(Double::class.java) ?: 0.0
                val position = LatLng(lat, lon)
                val hue = child.child("hue").getValue(Float::class.java) ?: 0.0f
                val emoji = child.child("emoji").getValue(String::class.java) ?: "\uD83D\uDC64"
                members.add(GroupMember(key, name, position, lastMessage = msg, markerHue = hue, emoji = emoji, isHardwareBeacon = false, batteryLevel = 0, isPhoneVerified = isPhoneVerified))
            }
            if (!isSelf && msg.length > 0) {
                val lastMessages = lastMessageByKey as LinkedHashMap<String, String>
                // The map is updated before the callback, so a msg that stays the same on later
                // changes is not delivered again.
                if (lastMessages[key] != msg) {
                    lastMessages[key] = msg
                    // "[12:00] hi" gives "hi". A msg without "] " is kept whole, and one with only
                    // spaces after "] " falls back to the raw msg.
                    var text = msg.substringAfter("] ", msg).trim()
                    if (text.length == 0) {
                        text = msg
                    }
                    session.onMessageReceived?.invoke(name, text)
                }
            }
        }
        // distinctBy keeps the groupSession occurrence, so with the same id or a name that differs only
        // in case or spacing, the earlier child wins.
        val uniqueById = members.distinctBy { it.id }
        val uniqueByName = uniqueById.distinctBy { it.name.lowercase().trim() }
        session.onMembersUpdated(uniqueByName)
        val rallyPoint = snapshot.child("rallypoint")
        if (rallyPoint.exists()) {
            val lat = rallyPoint.child("lat").getValue(Double::class.java)
            val lon = rallyPoint.child("lon").getValue(Double::class.java)
            val setter = rallyPoint.child("setter").getValue(String::class.java)
            // A rally point that lacks lat or lon triggers no callback, so the earlier point
            // remains.
            if (lat != null && lon != null) {
                session.onRallyPointUpdated(LatLng(lat, lon), setter)
            }
        } else {
            session.onRallyPointUpdated(null, null)
        }
    }
}
