/*
 * Carries one of three deferred UI actions, chosen by the constructor used. Kind 0 presents an
 * incoming mesh chat message as a toast, optional speech, the chat log, the on-screen message and
 * the matching group member. Kind 1 sends one frame over the serial and BLE managers and schedules
 * the other three 100 ms later. Kind 2 switches the phone-verification form to code entry. Each
 * constructor stores its arguments in the shared payload, first, second and third fields, and
 * run() casts them back according to kind.
 */
package app.map

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.example.mapfest2.MainActivity
import java.io.Serializable

class ChatUpdateRunnable : Runnable {

    /**
     * The constructors set 0, 1 or 2. run() treats any value other than 0 and 1 as the
     * verification-form case.
     */
    val kind: Int

    val activity: MainActivity

    /**
     * These untyped fields change meaning with kind. A value of the wrong type for its kind throws
     * ClassCastException in run().
     */
    val payload: Serializable

    val first: Any?

    val second: Any?

    val third: Any?

    constructor(isEncrypted: kotlin.jvm.internal.Ref.BooleanRef, activity: MainActivity, senderName: String, text: kotlin.jvm.internal.Ref.ObjectRef<*>, senderKey: String) {
        kind = 0
        this.activity = activity
        payload = isEncrypted
        first = senderName
        third = text
        // senderKey goes to second and text to third, the reverse of their parameter order. run()
        // reads them the same way.
        second = senderKey
    }

    constructor(mainActivity: MainActivity, bwFrame: ByteArray, crFrame: ByteArray, powerFrame: ByteArray, saveFrame: ByteArray) {
        kind = 1
        activity = mainActivity
        payload = bwFrame
        first = crFrame
        second = powerFrame
        third = saveFrame
    }

    constructor(codeSent: kotlin.jvm.internal.Ref.BooleanRef, phoneInput: EditText, codeInput: EditText, sendButton: Button, mainActivity: MainActivity) {
        kind = 2
        payload = codeSent
        first = phoneInput
        second = codeInput
        third = sendButton
        activity = mainActivity
    }

    override fun run() {
        when (kind) {
            0 -> {
                val isEncrypted = (payload as kotlin.jvm.internal.Ref.BooleanRef).element
                val name = first as String
                val senderKey = second as String
                val message = third as kotlin.jvm.internal.Ref.ObjectRef<*>
                val prefix = if (isEncrypted) "🔒 " else ""
                Toast.makeText(activity, "${prefix}Mesh Chat from $name: ${message.element}", Toast.LENGTH_LONG).show()

                // Read incoming mesh text aloud using TTS if enabled and not a system/hardware packet
                if (activity.ttsEnabled && senderKey != "SYS" && senderKey != "HW" && senderKey != "ffffffff") {
                    val text = message.element
                    // RP: and LOC: tokens run to the next space and are stripped before speaking.
                    // For example, "Go RP:4,5 now" becomes "Go  now", keeping the double space,
                    // since trim only affects the ends.
                    val pattern = java.util.regex.Pattern.compile("RP:[^ ]+")
                    val matcher = pattern.matcher(text as CharSequence)
                    val withoutRallyPoint = matcher.replaceAll("")
                    val locPattern = java.util.regex.Pattern.compile("LOC:[^ ]+")
                    val locMatcher = locPattern.matcher(withoutRallyPoint as CharSequence)
                    val cleanText = locMatcher.replaceAll("").trim()
                    // A message made only of such tokens is not spoken.
                    if (cleanText.isNotEmpty()) {
                        // Text longer than 50 characters is cut to its first 50 and marked as
                        // continuing. Exactly 50 characters are spoken whole.
                        val ttsMsg = if (cleanText.length > 50) {
                            "Message from $name: ${cleanText.substring(0, 50)} and more"
                        } else {
                            "Message from $name: $cleanText"
                        }
                        activity.ttsHelper.enqueue(0, ttsMsg, "AI_CHAT")
                    }
                }

                synchronized(activity.chatLog) {
                    // Newest entries go first. Once the list reaches 31 entries, index 30, the
                    // oldest, is removed, so a log holding at most 30 stays at 30.
                    activity.chatLog.add(0, "[$name]$prefix ${message.element}")
                    if (activity.chatLog.size > 30) activity.chatLog.removeAt(30)
                }
                activity.chatLogPanel?.let {
                    val logView = it.logText as TextView
                    logView.text = synchronized(activity.chatLog) { activity.chatLog.joinToString("\n") }
                }
                // Here and when storing lastMessage, message.element must be a String, or the cast
                // throws.
                val displayText = if (isEncrypted) "${message.element} 🔒" else message.element as String
                activity.showMeshMessage(name, displayText)

                synchronized(activity.groupMembers) {
                    // The first member whose id contains senderKey, or whose name equals the
                    // sender name, both ignoring case, gets the message. At most one member is
                    // updated.
                    val member = activity.groupMembers.firstOrNull { it.id.contains(senderKey, true) || it.name.equals(name, true) }
                    if (member != null) { member.lastMessage = message.element as String }
                }
                // The list is refreshed whether or not a member matched, after the groupMembers
                // lock is released.
                activity.refreshGroupList()
            }
            1 -> {
                // The first frame goes to each connected link independently: both, one or neither.
                // The follow-up is scheduled even when neither link is connected.
                if (activity.heltecSerialManager.isConnected()) {
                    activity.heltecSerialManager.send(payload as ByteArray)
                }
                if (activity.heltecBleManager.isConnected()) {
                    activity.heltecBleManager.send(payload as ByteArray)
                }

                // ActivityActionRunnable receives the other three arrays, posted 100 ms later.
                activity.mainHandler.postDelayed(ActivityActionRunnable(activity, first as ByteArray, second as ByteArray, third as ByteArray, 0), 100L)
            }
            else -> {
                val codeSent = payload as kotlin.jvm.internal.Ref.BooleanRef
                // The flag is a shared Ref, so the caller that passed it in sees the change.
                codeSent.element = true
                val phoneField = first as EditText
                // For the second step, the phone field is locked, the code field is shown and
                // focused, and the button is re-enabled under a new label.
                phoneField.isEnabled = false

                val codeField = second as EditText
                codeField.visibility = View.VISIBLE
                codeField.requestFocus()

                val sendButton = third as Button
                sendButton.isEnabled = true
                sendButton.text = "Verify Code"

                Toast.makeText(activity, "Verification SMS dispatched!", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
