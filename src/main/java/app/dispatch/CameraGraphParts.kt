package app.dispatch

import cameracore.CameraConfig
import capture.FlashHandler
import capture.SurfaceCheck
import graph.GraphContext
import imaging.ImageSettings
import inject.Factory
import pipe.CameraAdapter
import pipe.PipeConfig
import pipe.SurfaceRegistry
import java.util.TreeMap
import java.util.concurrent.Executor

/** The executor the camera classes run on. */
class WorkerThreads(val executor: Executor)

class CameraProperties(val cameraId: String)

/** Runs still captures. */
interface CaptureFlow

class ExposureState

class FlashControl

class MeteringControl

class TorchState

class SessionProcessor

/** Merges the use cases' pipe configs into the camera's repeating request. */
class RequestControl(
    val graphContext: GraphContext,
    val threads: WorkerThreads,
    val processor: SessionProcessor,
    val requests: Factory,
    val surfaces: Factory,
    val cameraState: Factory
) {
    private val configs = TreeMap<Int, PipeConfig>()

    /**
     * Keeps [config] as [mode]'s, merges every mode's parameters (a higher mode wins a key) and
     * submits the merged config to the request sink [requests] provides; returns the merged config.
     */
    @Suppress("UNCHECKED_CAST")
    fun apply(config: PipeConfig, mode: Int): PipeConfig = synchronized(configs) {
        // submitted under the lock, so the sink never gets an older merge after a newer one
        configs[mode] = config
        PipeConfig(configs.values.fold(HashMap<String, Any?>()) { m, c -> m.apply { putAll(c.parameters) } })
            .also { (requests.get() as (PipeConfig) -> Unit)(it) }
    }
}

class RequestBuilder(
    val cameraState: Factory,
    val controls: Factory,
    val graphContext: GraphContext,
    val requests: Factory,
    val threads: WorkerThreads,
    val imageSettings: ImageSettings
)

class RetryScheduler(val retries: Factory, val threads: WorkerThreads)

class SessionUpdater(val graphContext: GraphContext, val settings: Map<String, Any?>)

class StandardCaptureFlow(
    val cameraAdapter: CameraAdapter,
    val metering: MeteringControl,
    val flash: FlashControl,
    val exposure: ExposureState,
    val threads: WorkerThreads,
    val torch: TorchState,
    val flashHandler: FlashHandler,
    val properties: CameraProperties,
    val controls: Factory,
    val graphContext: GraphContext
) : CaptureFlow

class SurfaceSetup(val threads: WorkerThreads, val config: CameraConfig, val check: SurfaceCheck, val registry: SurfaceRegistry)
