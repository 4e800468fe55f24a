package app.map

/** Free browsing or following the user, each flat (2D) or tilted (3D). */
enum class CameraMode { VIEW_2D, VIEW_3D, TRACKING_2D, TRACKING_3D }
