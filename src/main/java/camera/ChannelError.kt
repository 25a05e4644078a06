package camera

import ge.ApiError

/** An error reply of a pigeon channel: code, message and details. */
class ChannelError(code: String, val detailMessage: String?, details: Any?) : ApiError(code, detailMessage, details)
