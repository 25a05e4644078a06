package errors

/** The dispatch code's name for [StatusCode]. */
typealias ErrorCode = StatusCode
