package app.camerax

import android.os.Handler
import android.os.HandlerThread
import app.futures.ImmediateFutures
import app.observers.ObserverRegistry
import app.pending.PendingResult
import java.util.concurrent.ExecutorService

/** A CameraX instance: its scheduler thread, executor, observers and lifecycle state. */
class CameraInstance(val executor: ExecutorService) {
    val observerRegistry = ObserverRegistry()
    val lock = Any()
    private val thread = HandlerThread("CameraX-scheduler").apply { start() }
    val handler = Handler(thread.looper)
    var state = 0
    var shutdownFuture: PendingResult? = ImmediateFutures.VOID

    /** Frees the scheduler thread. */
    fun release() {
        thread.quitSafely()
    }

    companion object {
        @JvmStatic
        fun shutdownExecutor(executor: ExecutorService) = executor.shutdown()
    }
}

class StateSupport {
    companion object {
        /** Branch index of a state: 0 uninitialized, 1 initializing, 2 initializing error, 3 initialized; shutting down (4, 5) is -1. */
        @JvmStatic
        fun ordinalOf(state: Int) = if (state in 0..3) state else -1
    }
}

class OperationCanceledException : Exception()
