/*
 * Holds the callbacks for one group. The two constructor callbacks are fixed, while
 * onMessageReceived can be set later and is ignored while it is null.
 */
package groups

import app.kml.GroupMember
import com.google.android.gms.maps.model.LatLng

/**
 * What SyncManager reports from one group: the other members, their new messages (sender name,
 * text) and the rally point (null when it is removed) with the name of whoever set it.
 */
class GroupSession(
    val onMembersUpdated: (List<GroupMember>) -> Any,
    val onRallyPointUpdated: (LatLng?, String?) -> Any
) {
    var onMessageReceived: ((String, String) -> Unit)? = null
}
