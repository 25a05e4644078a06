package pipe

import app.dispatch.CameraProperties
import app.dispatch.RequestControl
import app.dispatch.WorkerThreads
import futures.FutureCompleter
import graph.GraphContext

/** Applies [config] for [mode] through [control] and completes [completer] with the result or the failure. */
class AttachBlock(
    val completer: FutureCompleter,
    @Suppress("UNUSED_PARAMETER") outer: Any? = null,
    val control: RequestControl,
    val mode: Int,
    val config: PipeConfig
) : Runnable {
    override fun run() {
        try {
            completer.set(control.apply(config, mode))
        } catch (e: Throwable) {
            completer.setException(e)
        }
    }
}

class CameraAdapter(
    val properties: CameraProperties,
    val graphContext: GraphContext,
    val parameters: ParameterSource,
    val threads: WorkerThreads,
    val settings: Map<String, Any?>
)

class ParameterSource

/** Request parameters a use case asks for. */
class PipeConfig(val parameters: Map<String, Any?>)

class StateAdapter

class SurfaceRegistry
