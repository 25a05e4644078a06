package camera

import ge.n_2

/** An error reply of a pigeon channel: code, message and details. */
class ChannelError(val code: String, val detailMessage: String?, val details: Any?) : n_2(code, detailMessage, details)
