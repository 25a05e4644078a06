package app.futures

import app.pending.PendingResult
import futures.FutureCompleter

class ImmediateFutures {
    companion object {
        /** A future already done with null. */
        @JvmField
        val VOID: PendingResult = FutureCompleter().also { it.set(null) }.future
    }
}
