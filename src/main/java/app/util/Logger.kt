/*
 * Static wrappers over android.util.Log for debug and warning output, plus a check of whether a
 * tag logs at DEBUG level.
 */
package app.util

import android.util.Log

/** Logging through android.util.Log. */
class Logger {
    companion object {
        @JvmStatic
        fun debug(tag: String, message: String) {
            Log.d(tag, message)
        }

        @JvmStatic
        fun warn(tag: String, message: String, t: Throwable?) {
            Log.w(tag, message, t)
        }

        @JvmStatic
        fun isDebugEnabled(tag: String): Boolean = Log.isLoggable(tag, Log.DEBUG)
    }
}
