package app.data.dao

import java.util.UUID

// SetTimeEntity.kt — Set-time-eintrag für die planung.
data class SetTimeEntity(
        val id: String = UUID.randomUUID().toString(),
        val stageId: String,
        val artistName: String = "",
        val day: String,
        val startTime: String = "00:00",
        val endTime: String = "00:00",
        val genreTag: String? = null,
        val isFavorite: Boolean = false,
        val isTentative: Boolean = false
)
