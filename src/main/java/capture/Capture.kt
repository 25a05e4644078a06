package capture

import app.dispatch.CameraProperties
import app.dispatch.CaptureFlow
import app.dispatch.FlashControl
import app.dispatch.WorkerThreads
import inject.Factory
import quirks.CameraQuirks
import zoom.ZoomCalculator

/** Fires the flash for still captures. */
interface FlashHandler

/** Decides which output surfaces a capture session takes. */
interface SurfaceCheck

object Defaults {
    /** No flash. */
    @JvmField
    val noFlash: FlashHandler = object : FlashHandler {}

    /** Every surface accepted. */
    @JvmField
    val noSurfaceCheck: SurfaceCheck = object : SurfaceCheck {}
}

/** Wraps the standard flow ([captureFlowImpl]) to correct for the torch around captures. */
class TorchCorrectionFlow(
    val properties: CameraProperties,
    val captureFlowImpl: Factory,
    val threads: WorkerThreads,
    val flash: FlashControl
) : CaptureFlow {
    companion object {
        @JvmStatic
        var enabled = false
    }
}

/** Flashes by turning on the torch, for cameras with the quirk. */
class TorchFlashHandler(val quirks: CameraQuirks, val features: Set<String>, val zoom: ZoomCalculator) : FlashHandler
