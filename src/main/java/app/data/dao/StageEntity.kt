package app.data.dao

// StageEntity.kt — one stage of a festival's lineup (the stages table).
data class StageEntity(
        @JvmField val id: String,
        @JvmField val name: String,
        @JvmField val festivalName: String?
)
