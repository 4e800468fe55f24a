package app.schedule2

import androidx.recyclerview.widget.RecyclerView
import binding.ItemScheduleEntryBinding

/** One row of the schedule list, holding the row's view binding. */
class ScheduleViewHolder(val binding: ItemScheduleEntryBinding) : RecyclerView.ViewHolder(binding.root)
