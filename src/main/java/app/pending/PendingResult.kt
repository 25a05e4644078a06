package app.pending

import results.PendingFuture

/** The platform code's name for a [PendingFuture]. */
interface PendingResult : PendingFuture
