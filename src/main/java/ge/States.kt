package ge

/** Which camera observable a TypedObservable holds. */
enum class ObservableType { CAMERA_STATE, ZOOM_STATE }

/** An observable tagged with its type. */
data class TypedObservable(val observable: Any?, val type: ObservableType)
