package app.data.dao

// StageEntity.kt — Bühnen-eintrag für die line-up-planung.
data class StageEntity(
        val id: String,
        val name: String,
        val festivalName: String?
)
