/*
 * Binds set-time entities to schedule rows in a RecyclerView: each row shows the artist, a
 * formatted time range with an optional genre, a star for the must-see flag, and badges for
 * conflicts and tentative sets. Taps on the details and star buttons hand the row's entity to the
 * two ScheduleAction listeners passed in by the caller. The item list and conflict ids are plain
 * fields read at bind time, so assigning them does not redraw rows by itself. Rows are built by
 * inflating the layout and looking up each child view by id before filling the binding.
 */
package app.schedule2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import app.data.dao.SetTimeEntity
import binding.ItemScheduleEntryBinding
import com.example.mapfest2.R
import java.util.Locale
import androidx.recyclerview.widget.RecyclerView.Adapter
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import androidx.viewbinding.ViewBindings

/**
 * Adapter for the schedule list.
 */
class ScheduleAdapter(
    val detailsListener: ScheduleAction,
    val starListener: ScheduleAction
) : Adapter<ViewHolder>() {

    var items: List<SetTimeEntity> = emptyList()
    /**
     * Ids of sets flagged as clashing; rows whose id is in this set get the red tint and the
     * checked badge.
     */
    var conflictIds: Set<String> = emptySet()

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever returns a ScheduleViewHolder.
        val scheduleHolder = holder as ScheduleViewHolder
        val item = items[position]
        val row = scheduleHolder.binding

        row.artistText.text = item.artistName
        val timeRange = "${formatTime(item.startTime)} - ${formatTime(item.endTime)}"
        // E.g. start "14:30", end "15:45" and genre "Techno" show "2:30 PM - 3:45 PM • Techno"; a
        // null or blank tag leaves just the range.
        val displayStr = item.genreTag?.takeIf { it.isNotBlank() }?.let { "$timeRange • $it" } ?: timeRange
        row.infoText.text = displayStr

        // Listeners are replaced on every bind and capture this position's entity, so a recycled
        // row never reports its previous item.
        row.detailsButton.setOnClickListener { detailsListener(item) }

        val starRes = if (item.isFavorite) android.R.drawable.btn_star_big_on else android.R.drawable.btn_star_big_off
        row.starButton.setImageResource(starRes)
        row.starButton.setOnClickListener { starListener(item) }

        val hasConflict = conflictIds.contains(item.id)
        // ARGB: alpha 0x33 gives a faint red tint, while 0 is fully transparent and clears a tint
        // left on a recycled row.
        row.root.setBackgroundColor(if (hasConflict) 0x33FF0000 else 0x00000000)
        row.checkedBadge.visibility = if (hasConflict) View.VISIBLE else View.GONE
        row.tentativeBadge.visibility = if (item.isTentative) View.VISIBLE else View.GONE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_schedule_entry, parent, false)
        // Id of the child view currently being looked up, reported if it is missing
        var missingId = R.id.detailsButton
        val detailsButton = ViewBindings.findChildViewById(view, missingId) as ImageButton?
        if (detailsButton != null) {
            missingId = R.id.starButton
            val starButton = ViewBindings.findChildViewById(view, missingId) as ImageButton?
            if (starButton != null) {
                missingId = R.id.artistText
                val artistText = ViewBindings.findChildViewById(view, missingId) as TextView?
                if (artistText != null) {
                    missingId = R.id.checkedBadge
                    val checkedBadge = ViewBindings.findChildViewById(view, missingId) as TextView?
                    if (checkedBadge != null) {
                        missingId = R.id.tentativeBadge
                        val tentativeBadge = ViewBindings.findChildViewById(view, missingId) as TextView?
                        if (tentativeBadge != null) {
                            missingId = R.id.infoText
                            val infoText = ViewBindings.findChildViewById(view, missingId) as TextView?
                            if (infoText != null) {
                                val row = ItemScheduleEntryBinding()
                                row.root = view as LinearLayout
                                row.detailsButton = detailsButton
                                row.starButton = starButton
                                row.artistText = artistText
                                row.checkedBadge = checkedBadge
                                row.tentativeBadge = tentativeBadge
                                row.infoText = infoText
                                return ScheduleViewHolder(row)
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; missingId then holds that view's id, so the
        // message names the first missing child.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    companion object {
        /** Converts a 24-hour "H:mm" time to an AM/PM string; returns the input unchanged if the hour can't be parsed. */
        @JvmStatic
        fun formatTime(raw: String): String {
            val trimmed = raw.trim()
            val parts = trimmed.split(":")
            // Input without a colon, e.g. "TBA", is returned untrimmed as given.
            if (parts.size < 2) return raw
            val hour = parts[0].toIntOrNull() ?: return raw
            val minute = parts[1].toIntOrNull() ?: 0
            val min = String.format(Locale.US, "%02d", minute)
            // Hours 12 to 23 are PM; e.g. "0:05" gives "12:05 AM", "12:00" gives "12:00 PM", "9:5"
            // gives "9:05 AM", and an unparseable minute becomes "00".
            val period = if (hour >= 12 && hour < 24) "PM" else "AM"
            val hour12 = when {
                hour == 0 -> 12
                hour in 1..12 -> hour
                else -> hour - 12
            }
            return "$hour12:$min $period"
        }
    }
}
