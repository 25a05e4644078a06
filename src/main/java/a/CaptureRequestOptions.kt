package a

import android.hardware.camera2.CaptureRequest
import c0.Option

/** Turns camera2 capture-request keys into options. */
object CaptureRequestOptions {
    fun createOption(key: CaptureRequest.Key<*>): Option = Option(key.name)
}
