// Stand-in for Firebase's ExecutorsRegistrar: the shared scheduled executors, each made on first use.
package com.google.firebase.concurrent

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.function.Supplier

class ExecutorsRegistrar {
    companion object {
        @JvmField val a = pool("background", Runtime.getRuntime().availableProcessors())
        @JvmField val b = pool("lite", 2)
        @JvmField val c = pool("blocking", 4)

        private fun pool(name: String, threads: Int): Supplier<ScheduledExecutorService> {
            val executor = lazy {
                Executors.newScheduledThreadPool(threads) { r -> Thread(r, "firebase-$name").apply { isDaemon = true } }
            }
            return Supplier { executor.value }
        }
    }
}
