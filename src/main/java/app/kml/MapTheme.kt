package app.kml

/** The look of a festival's map icons, picked from the event's name. */
enum class MapTheme { DEFAULT, EDC, LOST_LANDS, WAKAAN }
