package app.pending

import app.futures.FutureCallback

/** A callback for a [PendingResult]. */
interface PendingHandler : FutureCallback
