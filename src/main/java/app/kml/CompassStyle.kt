package app.kml

/** The look of the compass, chosen in the settings dialog and saved by name. */
enum class CompassStyle { CLASSIC, LASER_REX, SPACE_GAIA, NITEHARTS }
