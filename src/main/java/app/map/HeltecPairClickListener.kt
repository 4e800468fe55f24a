/*
 * Handles clicks in the settings dialog's Heltec pairing controls, with the behaviour chosen by
 * the constructor used. Mode 0 opens the USB serial link, adds it to Reticulum when bound, and
 * opens the pair prompt preset for USB. Mode 1 reads the network id, the type in modeRef and the
 * device in selectedRef. It then sends a pairing line and radio setting frames over BLE or serial
 * and saves the same settings in prefs. Finally it sets the node up as the bridge or as a beacon
 * group member and refreshes the dialog. modeRef and selectedRef are read at click time, so
 * whatever set them last decides the outcome.
 */
package app.map

import android.view.View
import android.widget.Toast
import app.compat2.CompatDecoder
import binding.DialogSettingsBinding
import com.example.mapfest2.MainActivity
import com.google.android.gms.maps.model.LatLng
import kotlin.jvm.internal.Ref
import app.kml.GroupMember
import app.wrapper.ObjectWrapper
import java.nio.ByteBuffer
import java.util.Locale

/**
 * mode is 0 or 1, fixed by which secondary constructor built the listener; the two take the same
 * arguments in a different order.
 */
class HeltecPairClickListener private constructor(
    private val mode: Int,
    private val bindingView: DialogSettingsBinding,
    private val modeRef: Ref.ObjectRef<String>,
    private val selectedRef: Ref.ObjectRef<Pair<String, String>?>,
    private val activity: MainActivity
) : View.OnClickListener {
    constructor(activity: MainActivity, modeRef: Ref.ObjectRef<String>, bindingView: DialogSettingsBinding, selectedRef: Ref.ObjectRef<Pair<String, String>?>) : this(
        mode = 0,
        bindingView = bindingView,
        modeRef = modeRef,
        selectedRef = selectedRef,
        activity = activity
    )

    constructor(bindingView: DialogSettingsBinding, modeRef: Ref.ObjectRef<String>, selectedRef: Ref.ObjectRef<Pair<String, String>?>, activity: MainActivity) : this(
        mode = 1,
        bindingView = bindingView,
        modeRef = modeRef,
        selectedRef = selectedRef,
        activity = activity
    )

    override fun onClick(v: View?) {
        when (mode) {
            0 -> {
                activity.heltecSerialManager.connect()
                // When Reticulum is not bound yet, ServiceBindingConnection adds the serial link
                // on connect if it is still connected.
                if (activity.isReticulumBound) {
                    activity.reticulumService?.addInterface(activity.heltecSerialManager)
                }
                Toast.makeText(activity, "Connecting to Heltec via USB...", Toast.LENGTH_SHORT).show()
                MainActivity.showPairPrompt(
                    nameRef = modeRef,
                    bindingView = bindingView,
                    addressRef = selectedRef,
                    defaultName = "Heltec USB Gateway",
                    type = "USB_PORT"
                )
            }
            else -> {
                // Blank input falls back to "0000", so the PAIR line always has three fields.
                var nid = bindingView.networkIdInput.text.toString().trim()
                if (nid.isEmpty()) {
                    nid = "0000"
                }
                // With nothing selected, the address is null, the name becomes "Heltec Node" and
                // every send below takes the no-address path.
                val type = modeRef.element
                val selected = selectedRef.element
                val selectedAddress = selected?.second
                val finalName = selected?.first ?: "Heltec Node"

                // For example, nid "42" and type "BRIDGE" give "PAIR|42|BRIDGE\n".
                val pairingSequence = "PAIR|$nid|$type\n"

                // The pairing line is sent both raw and wrapped in a frame
                val pairBytes = pairingSequence.toByteArray(Charsets.UTF_8)
                val pairFrame = CompatDecoder.encodeFrame(0, pairBytes)

                // An address of "USB_PORT" is treated like no address: the bytes go to whichever
                // links are connected instead of to one BLE target.
                if (selectedAddress != null && selectedAddress != "USB_PORT") {
                    activity.heltecBleManager.sendTo(selectedAddress, pairBytes)
                    activity.heltecBleManager.sendTo(selectedAddress, pairFrame)
                } else {
                    // The two checks are independent, so with both links up the pair line goes out
                    // on each; with neither, nothing is sent and the code still continues.
                    if (activity.heltecBleManager.isConnected()) {
                        activity.heltecBleManager.send(pairBytes)
                        activity.heltecBleManager.send(pairFrame)
                    }
                    if (activity.heltecSerialManager.isConnected()) {
                        activity.heltecSerialManager.write(pairBytes)
                        activity.heltecSerialManager.write(pairFrame)
                    }
                }

                val sharedPrefs = activity.prefs
                // Stored as strings; apply() writes asynchronously.
                sharedPrefs.edit()
                    .putString("rnode_freq", 917375000L.toString())
                    .putString("rnode_sf", 11.toString())
                    .putString("rnode_bw", 250000L.toString())
                    .putString("rnode_cr", 5.toString())
                    .putString("rnode_txpower", 20.toString())
                    .apply()

                // The saved settings above, in the order and form of the radio settings' frames:
                // frequency and bandwidth as four big-endian bytes, then SF, CR, power and save.
                val freqFrame = CompatDecoder.encodeFrame(1, ByteBuffer.allocate(4).putInt(917375000).array())
                val sfFrame = CompatDecoder.encodeFrame(4, byteArrayOf(11))
                val bwFrame = CompatDecoder.encodeFrame(2, ByteBuffer.allocate(4).putInt(250000).array())
                val crFrame = CompatDecoder.encodeFrame(5, byteArrayOf(5))
                val powerFrame = CompatDecoder.encodeFrame(3, byteArrayOf(20))
                val saveFrame = CompatDecoder.encodeFrame(13, byteArrayOf(1))

                // Only the frequency frame goes out right away.
                if (activity.heltecSerialManager.isConnected()) {
                    activity.heltecSerialManager.write(freqFrame)
                }
                if (activity.heltecBleManager.isConnected()) {
                    activity.heltecBleManager.send(freqFrame)
                }

                // The other five frames are handed to SerialBleBroadcast, posted to run 100 ms
                // later on the activity's handler, so they follow the frequency frame.
                activity.handler.postDelayed(
                    SerialBleBroadcast(activity, sfFrame, bwFrame, crFrame, powerFrame, saveFrame),
                    100
                )

                // For example, "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF", then "AABB", then
                // "aabb"; without a real address the id is always "node_heltec".
                val formattedMac = if (selectedAddress != null && selectedAddress != "USB_PORT") {
                    selectedAddress.replace(":", "").take(4).lowercase(Locale.ROOT)
                } else {
                    "node_heltec"
                }

                // Any type other than "BRIDGE" takes the beacon path.
                if (type == "BRIDGE") {
                    // A null address also yields a null bridgeAddress.
                    activity.bridgeAddress = if (selectedAddress != "USB_PORT") selectedAddress else null
                    if (selectedAddress != null && selectedAddress != "USB_PORT") {
                        // Prefs are written only for a real BLE address; for USB the saved value
                        // is left as it was.
                        activity.prefs.edit().putString("designatedBridgeAddress", selectedAddress).apply()
                    }
                    synchronized(activity.groupMembers) {
                        // Uses the same lock as the copy taken in guruChatTask.
                        activity.groupMembers.removeAll(NodeMatcher(formattedMac, 1) as (GroupMember) -> Boolean)
                    }
                    Toast.makeText(activity, "$finalName activated as Phone Mesh Bridge!", Toast.LENGTH_LONG).show()
                } else {
                    // When bleAddress equals the selected address, with two nulls counting as
                    // equal, the bridge is cleared both in memory and in prefs.
                    if (activity.bleAddress == selectedAddress) {
                        activity.bridgeAddress = null
                        activity.prefs.edit().remove("designatedBridgeAddress").apply()
                    }

                    val lastLoc = activity.lastLocation
                    if (lastLoc != null) {
                        // For example, "52.1|4.3|Node [Beacon]\n"; skipped with no location.
                        // Without a BLE target it goes only to serial, never to a connected BLE
                        // link.
                        val coordReq = "${lastLoc.latitude}|${lastLoc.longitude}|$finalName [Beacon]\n"
                        val coordBytes = coordReq.toByteArray(Charsets.UTF_8)
                        if (selectedAddress != null && selectedAddress != "USB_PORT") {
                            activity.heltecBleManager.sendTo(selectedAddress, coordBytes)
                        } else {
                            if (activity.heltecSerialManager.isConnected()) {
                                activity.heltecSerialManager.write(coordBytes)
                            }
                        }
                    }

                    val beaconMember = GroupMember(
                        id = formattedMac,
                        name = "$finalName [Beacon]",
                        status = "Standalone Beacon"
                    )
                    synchronized(activity.groupMembers) {
                        // Removing and adding under one lock means readers never see the list
                        // between the two steps.
                        activity.groupMembers.removeAll(NodeMatcher(formattedMac, 2) as (GroupMember) -> Boolean)
                        activity.groupMembers.add(beaconMember)
                    }

                    val gid = activity.groupId
                    val fix = activity.lastLocation
                    // The remote update needs both a group and a fix; otherwise the beacon exists
                    // only in the local list.
                    if (gid != null && fix != null) {
                        ObjectWrapper.writeMemberUpdate(
                            activity.firebaseManager, gid,
                            formattedMac,
                            "$finalName [Beacon]",
                            LatLng(fix.latitude, fix.longitude),
                            210f,
                            "",
                            "Beacon Online",
                            false,
                            true
                        )
                    }
                    Toast.makeText(activity, "$finalName activated as Standalone Beacon! Visible on map.", Toast.LENGTH_LONG).show()
                }

                // Runs after either branch has updated bridgeAddress and groupMembers, so the
                // refresh sees the new state.
                activity.refreshPairState()
                activity.refreshUi()
                bindingView.pairPanel.visibility = View.GONE
                MainActivity.renderMeshDevices(bindingView, activity)
            }
        }
    }
}
