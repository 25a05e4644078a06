package ge

/** Which camera observable an e0_2 holds. */
enum class f0_2 { CAMERA_STATE, ZOOM_STATE }

/** An observable [a] tagged with its type [b]. */
data class e0_2(val a: Any?, val b: f0_2)
