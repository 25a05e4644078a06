// Stand-in for the CameraX process camera provider's state: lock, init state, shutdown future, camera, bound groups.
package com.google.android.gms.internal.firebase_auth_api

import android.content.Context
import app.pending.PendingResult

class j9_2 {
    @JvmField val b = Any()
    @JvmField var c: Any? = null
    @JvmField var d: PendingResult? = null
    @JvmField var e: Any? = null
    @JvmField var f: Context? = null

    /** Bound use-case groups by lifecycle owner. */
    @JvmField val g = HashMap<Any?, Any?>()
    @JvmField val h = HashSet<Any?>()

    fun e(camera: Any?, context: Context?) {
        e = camera
        f = context
    }
}
