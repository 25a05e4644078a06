/*
 * Exposes ListHelpers.singletonListOf as a static method callable from Java.
 */
package app.util

import util.ListHelpers

class Lists {
    companion object {
        @JvmStatic
        fun single(value: Any?): List<Any?> = ListHelpers.singletonListOf(value)
    }
}
