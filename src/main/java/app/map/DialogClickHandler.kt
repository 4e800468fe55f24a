/*
 * Handles the positive button for several dialogs, and action picks the behaviour. Action 1 adds a
 * waypoint at the camera centre, labelled with the typed text. Action 2 joins a session with a
 * six-character code, and action 0 sends a code to accessManager and shows a toast first. Any
 * other action parses coordinates and opens a second dialog that asks for a name and an emoji.
 */
package app.map

import com.google.android.gms.maps.model.LatLng

class DialogClickHandler(
    val input: android.widget.EditText,
    val activity: com.example.mapfest2.MainActivity,
    val action: Int
) : android.content.DialogInterface.OnClickListener {

    /**
     * Takes the same fields with activity first, so callers can pass the arguments in either
     * order.
     */
    constructor(
        activity: com.example.mapfest2.MainActivity,
        input: android.widget.EditText,
        action: Int
    ) : this(input, activity, action)

    override fun onClick(dialog: android.content.DialogInterface, which: Int) {
        when (action) {
            1 -> {
                // googleMap must already be set, or the !! throws.
                val pos = activity.googleMap!!.cameraPosition.target
                activity.addWaypoint(pos, "📍", input.text.toString())
            }
            2 -> {
                val sessionCode = input.text.toString().trim()
                // Checks length after trimming, so " ABC123 " passes, while "ABC12" is dropped
                // with no message.
                if (sessionCode.length == 6) {
                    activity.sessionManager.joinSession(
                        sessionCode,
                        activity.userName ?: "User",
                        UiStatusRunnable(activity, 0)
                    )
                }
            }
            0 -> {
                val code = input.text.toString().trim()
                if (code.isNotEmpty()) {
                    android.widget.Toast.makeText(activity, "Syncing with Shopify...", android.widget.Toast.LENGTH_SHORT).show()
                    activity.accessManager.getShopifyGiftAccess(code, onCallback = UiEventHandler(activity, 1))
                }
                // Only this branch dismisses the dialog itself, and it does so even when the code
                // is empty.
                dialog.dismiss()
            }
            else -> {
                val input = input.text.toString()
                // Expects "lat, lon" or "lat lon"; anything unparsable yields no point
                val coords = try {
                    // Splits on runs of commas or whitespace, so "34.1, -118.2" gives two numbers
                    // and extra parts are ignored; leading whitespace yields an empty first part,
                    // which fails to parse.
                    val parts = input.split(Regex("[,\\s]+"))
                    if (parts.size >= 2) LatLng(parts[0].toDouble(), parts[1].toDouble()) else null
                } catch (e: Exception) {
                    null
                }
                if (coords != null) {
                    val layout = android.widget.LinearLayout(activity).apply {
                        orientation = android.widget.LinearLayout.VERTICAL
                        addView(android.widget.EditText(activity).apply { hint = "Name" })
                        addView(android.widget.EditText(activity).apply { hint = "Emoji" })
                    }
                    androidx.appcompat.app.AlertDialog.Builder(activity).apply {
                        setView(layout)
                        // The emoji field (child 1) is passed before the name field (child 0).
                        setPositiveButton(
                            "Save",
                            PointSaveClickListener(activity, coords, layout.getChildAt(1) as android.widget.EditText, layout.getChildAt(0) as android.widget.EditText)
                        )
                    }.show()
                }
            }
        }
    }
}
