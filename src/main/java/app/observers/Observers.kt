package app.observers

import java.util.concurrent.CountDownLatch

/** An observer registered by [owner]. */
class ObserverEntry(val owner: Any?)

class ObserverRegistry {
    val observers: MutableCollection<Any?> = ArrayList()
}

/** Runs [task], then counts [latch] down even if it throws. */
class SignalRunnable(val kind: Int, private val task: Runnable, private val latch: CountDownLatch) : Runnable {
    override fun run() {
        try {
            task.run()
        } finally {
            latch.countDown()
        }
    }
}
