/*
 * Pairs a tapped BLE device either as a standalone beacon or as the designated bridge. Beacon mode
 * clears any stored bridge, sends pairing and location commands, and adds the device as a group
 * member locally and, given a group id and location, remotely. Bridge mode stores the address in
 * preferences and drops any local beacon entry for that node. Both paths then refresh device
 * status, the UI and the device list panel.
 */
package app.map

import android.view.View
import app.kml.GroupMember
import app.wrapper.ObjectWrapper
import binding.DialogSettingsBinding
import com.example.mapfest2.MainActivity
import com.google.android.gms.maps.model.LatLng

class PairingClickListener(private val address: String, private val isBridge: Boolean, private val activity: MainActivity, private val deviceName: String, private val panel: DialogSettingsBinding) : View.OnClickListener {
    override fun onClick(v: View) {
        // The last four hex digits of the address without colons, e.g. AA:BB:CC:DD:EE:FF gives
        // eeff, so the node id is ble_eeff.
        val shortId = address.replace(":", "").takeLast(4).lowercase()
        val nodeId = "ble_$shortId"
        if (this.isBridge) {
            activity.bridgeAddress = null
            activity.prefs.edit().remove("designatedBridgeAddress").apply()
            activity.heltecBleManager.sendTo(this.address, "PAIR|0000|BEACON\n".toByteArray())
            activity.lastLocation?.let { loc ->
                activity.heltecBleManager.sendTo(this.address, "SET_LOC|${loc.latitude}|${loc.longitude}|${this.deviceName} [Beacon]\n".toByteArray())
            }
            // The lock guards the shared member list, and removing first leaves a single entry per
            // node id.
            synchronized(activity.groupMembers) {
                activity.groupMembers.removeAll { it.id == nodeId }
                activity.groupMembers.add(GroupMember(id = nodeId, name = "${this.deviceName} [Beacon]", markerHue = 210.0f, emoji = "📡", status = "Standalone Beacon", isHardwareBeacon = true))
            }
            activity.groupId?.let { groupId ->
                activity.lastLocation?.let { loc ->
                    ObjectWrapper.writeMemberUpdate(activity.firebaseManager, groupId, nodeId, "${this.deviceName} [Beacon]", LatLng(loc.latitude, loc.longitude), 210.0f, "📡", "Beacon Online", false, true)
                }
            }
        } else {
            activity.bridgeAddress = this.address
            activity.prefs.edit().putString("designatedBridgeAddress", this.address).apply()
            activity.heltecBleManager.sendTo(this.address, "PAIR|0000|BRIDGE\n".toByteArray())
            synchronized(activity.groupMembers) { activity.groupMembers.removeAll { it.id == nodeId && it.isHardwareBeacon } }
        }
        activity.updateDeviceStatus()
        activity.refreshUi()
        MainActivity.renderMeshDevices(panel, activity)
    }
}
