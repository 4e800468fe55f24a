package app.data.dao

// StageEntity.kt — Bühnen-eintrag für die line-up-planung.
data class StageEntity(
        @JvmField val id: String,
        @JvmField val name: String,
        @JvmField val festivalName: String?
)
