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

class HeltecPairClickListener private constructor(
    private val mode: Int,
    private val bindingView: DialogSettingsBinding,
    private val nameRef: Ref.ObjectRef<String>,
    private val addressRef: Ref.ObjectRef<Pair<String, String>?>,
    private val activity: MainActivity
) : View.OnClickListener {
    constructor(activity: MainActivity, nameRef: Ref.ObjectRef<String>, bindingView: DialogSettingsBinding, addressRef: Ref.ObjectRef<Pair<String, String>?>) : this(
        mode = 0,
        bindingView = bindingView,
        nameRef = nameRef,
        addressRef = addressRef,
        activity = activity
    )

    constructor(bindingView: DialogSettingsBinding, nameRef: Ref.ObjectRef<String>, addressRef: Ref.ObjectRef<Pair<String, String>?>, activity: MainActivity) : this(
        mode = 1,
        bindingView = bindingView,
        nameRef = nameRef,
        addressRef = addressRef,
        activity = activity
    )

    override fun onClick(v: View?) {
        when (mode) {
            0 -> {
                activity.heltecSerialManager.connect()
                if (activity.isReticulumBound) {
                    activity.reticulumService?.addInterface(activity.heltecSerialManager)
                }
                Toast.makeText(activity, "Connecting to Heltec via USB...", Toast.LENGTH_SHORT).show()
                MainActivity.showPairPrompt(
                    nameRef = nameRef,
                    bindingView = bindingView,
                    addressRef = addressRef,
                    defaultName = "Heltec USB Gateway",
                    type = "USB_PORT"
                )
            }
            else -> {
                var nid = bindingView.networkIdInput.text.toString().trim()
                if (nid.isEmpty()) {
                    nid = "0000"
                }
                val type = nameRef.element
                val selected = addressRef.element
                val selectedAddress = selected?.second
                val finalName = selected?.first ?: "Heltec Node"

                val pairingSequence = "PAIR|$nid|$type\n"

                // The pairing line is sent both raw and wrapped in a frame
                val xorBytes = pairingSequence.toByteArray(Charsets.UTF_8)
                val kissBytes = CompatDecoder.encodeFrame(0, xorBytes)

                if (selectedAddress != null && selectedAddress != "USB_PORT") {
                    activity.heltecBleManager.sendTo(selectedAddress, xorBytes)
                    activity.heltecBleManager.sendTo(selectedAddress, kissBytes)
                } else {
                    if (activity.heltecBleManager.isConnected()) {
                        activity.heltecBleManager.send(xorBytes)
                        activity.heltecBleManager.send(kissBytes)
                    }
                    if (activity.heltecSerialManager.isConnected()) {
                        activity.heltecSerialManager.write(xorBytes)
                        activity.heltecSerialManager.write(kissBytes)
                    }
                }

                val sharedPrefs = activity.prefs
                sharedPrefs.edit()
                    .putString("rnode_freq", 917375000L.toString())
                    .putString("rnode_sf", 11.toString())
                    .putString("rnode_bw", 250000L.toString())
                    .putString("rnode_cr", 5.toString())
                    .putString("rnode_txpower", 20.toString())
                    .apply()

                // The saved settings above, in the order and form of the radio settings' frames:
                // frequency and bandwidth as four big-endian bytes, then SF, CR, power and save.
                val wakeKiss = CompatDecoder.encodeFrame(1, ByteBuffer.allocate(4).putInt(917375000).array())
                val freqKiss = CompatDecoder.encodeFrame(4, byteArrayOf(11))
                val sfKiss = CompatDecoder.encodeFrame(2, ByteBuffer.allocate(4).putInt(250000).array())
                val bwKiss = CompatDecoder.encodeFrame(5, byteArrayOf(5))
                val txpKiss = CompatDecoder.encodeFrame(3, byteArrayOf(20))
                val startKiss = CompatDecoder.encodeFrame(13, byteArrayOf(1))

                if (activity.heltecSerialManager.isConnected()) {
                    activity.heltecSerialManager.write(wakeKiss)
                }
                if (activity.heltecBleManager.isConnected()) {
                    activity.heltecBleManager.send(wakeKiss)
                }

                activity.handler.postDelayed(
                    SerialBleBroadcast(activity, freqKiss, sfKiss, bwKiss, txpKiss, startKiss),
                    100
                )

                val formattedMac = if (selectedAddress != null && selectedAddress != "USB_PORT") {
                    selectedAddress.replace(":", "").take(4).lowercase(Locale.ROOT)
                } else {
                    "node_heltec"
                }

                if (type == "BRIDGE") {
                    activity.bridgeAddress = if (selectedAddress != "USB_PORT") selectedAddress else null
                    if (selectedAddress != null && selectedAddress != "USB_PORT") {
                        activity.prefs.edit().putString("designatedBridgeAddress", selectedAddress).apply()
                    }
                    synchronized(activity.groupMembers) {
                        activity.groupMembers.removeAll(NodeMatcher(formattedMac, 1) as (GroupMember) -> Boolean)
                    }
                    Toast.makeText(activity, "$finalName activated as Phone Mesh Bridge!", Toast.LENGTH_LONG).show()
                } else {
                    if (activity.bleAddress == selectedAddress) {
                        activity.bridgeAddress = null
                        activity.prefs.edit().remove("designatedBridgeAddress").apply()
                    }

                    val lastLoc = activity.lastLocation
                    if (lastLoc != null) {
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
                        activity.groupMembers.removeAll(NodeMatcher(formattedMac, 2) as (GroupMember) -> Boolean)
                        activity.groupMembers.add(beaconMember)
                    }

                    val gid = activity.groupId
                    val llat = activity.lastLocation
                    if (gid != null && llat != null) {
                        ObjectWrapper.writeMemberUpdate(
                            activity.firebaseManager, gid,
                            formattedMac,
                            "$finalName [Beacon]",
                            LatLng(llat.latitude, llat.longitude),
                            210f,
                            "",
                            "Beacon Online",
                            false,
                            true
                        )
                    }
                    Toast.makeText(activity, "$finalName activated as Standalone Beacon! Visible on map.", Toast.LENGTH_LONG).show()
                }

                activity.refreshPairState()
                activity.refreshUi()
                bindingView.pairPanel.visibility = View.GONE
                MainActivity.renderMeshDevices(bindingView, activity)
            }
        }
    }
}
