// Stand-in for Firebase's ExecutorsRegistrar: the shared scheduled executors, each made on first use.
package com.google.firebase.concurrent

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.function.Supplier

class ExecutorsRegistrar {
    companion object {
        @JvmField val a = pool("background")
        @JvmField val b = pool("b")
        @JvmField val c = pool("c")

        private fun pool(name: String): Supplier<ScheduledExecutorService> {
            val executor = lazy {
                Executors.newScheduledThreadPool(2) { r -> Thread(r, "executors-$name").apply { isDaemon = true } }
            }
            return Supplier { executor.value }
        }
    }
}
