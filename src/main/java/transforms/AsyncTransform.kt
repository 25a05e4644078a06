package transforms

import results.PendingFuture

/** Turns a value into a future of the next step. */
interface AsyncTransform {
    fun apply(t: Any?): PendingFuture
}
