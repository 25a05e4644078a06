/*
 * Tells whether the calling thread runs the Android main looper.
 */
package app.concurrent

import android.os.Looper

class Threads {
    companion object {
        @JvmStatic
        fun isMainThread() = Looper.myLooper() == Looper.getMainLooper()
    }
}
