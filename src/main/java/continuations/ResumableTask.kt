package continuations

import java.util.concurrent.atomic.AtomicBoolean

/** A suspended task that [waiter] continues; it can be resumed only once. */
class ResumableTask(private val waiter: (Any?) -> Unit) {
    private val resumed = AtomicBoolean()

    fun resume(value: Any?) {
        check(resumed.compareAndSet(false, true)) { "Already resumed" }
        waiter(value)
    }
}
