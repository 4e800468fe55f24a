package app.assistant

/** The side panel's two modes: the map's layer list, or the group session. */
enum class Panel { LAYERS, SESSION }
