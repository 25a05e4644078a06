/*
 * Pairs a writable completer with the future it exposes. The set and setException methods complete
 * the inner CompletableFuture, and listeners added to that future run on their executor once it
 * completes.
 */
package futures

import app.pending.PendingResult
import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executor

/** The writing side of the future it is created with. */
class FutureCompleter {
    @Volatile
    var tag: Any? = null

    val future: PendingResult = Completion(this)

    fun set(value: Any?): Boolean = (future as Completion).complete(value)

    fun setException(t: Throwable): Boolean = (future as Completion).completeExceptionally(t)

    private class Completion(val completer: FutureCompleter) : CompletableFuture<Any?>(), PendingResult {
        override fun addListener(listener: Runnable, executor: Executor) {
            // whenComplete fires on both success and failure, and at once if the future is already
            // done.
            whenComplete { _, _ -> executor.execute(listener) }
        }

        override fun toString() = "PendingResult[tag=${completer.tag}, done=$isDone]"
    }
}
