package app.schedule2

import androidx.recyclerview.widget.RecyclerView
import binding.SessionManager

/** One row of the schedule list, holding the row's view binding. */
class ScheduleViewHolder(val binding: SessionManager) : RecyclerView.ViewHolder(binding.root)
