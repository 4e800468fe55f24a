package app.data.dao

import java.util.UUID

// SetTimeEntity.kt — one artist's set on a stage (the set_times table).
data class SetTimeEntity(
        @JvmField val id: String = UUID.randomUUID().toString(),
        @JvmField val stageId: String,
        @JvmField val artistName: String = "",
        @JvmField val day: String,
        @JvmField val startTime: String = "00:00",
        @JvmField val endTime: String = "00:00",
        @JvmField val genreTag: String? = null,
        @JvmField val isFavorite: Boolean = false,
        @JvmField val isTentative: Boolean = false
)
