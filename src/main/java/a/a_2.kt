package a

import android.hardware.camera2.CaptureRequest
import c0.Option

/** Turns camera2 capture-request keys into options. */
object a_2 {
    fun a(key: CaptureRequest.Key<*>): Option = Option(key.name)
}
