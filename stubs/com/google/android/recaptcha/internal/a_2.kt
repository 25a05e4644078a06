// Stand-in for the obfuscated helper statics of the pigeon-generated camera API code.
package com.google.android.recaptcha.internal

import android.util.Log
import app.camera.ResultCallback
import camera.ChannelError

class a_2 {
    companion object {
        @JvmStatic
        fun k(a: String, o: Any?, b: String, c: String): String = a + o + b + c

        /** Fails [cb] with [err], logged under the API's name. */
        @JvmStatic
        fun u(err: Throwable, api: String, cb: ResultCallback) {
            Log.w("PigeonProxyApi", "$api failed: $err")
            cb.onResult(Result.failure(err))
        }

        @JvmStatic
        fun y(code: String, msg: String, details: Any?, api: String, cb: ResultCallback) =
            u(ChannelError(code, msg, details), api, cb)
    }
}
