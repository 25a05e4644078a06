// Stand-in for the storage library's component registrar.
package com.google.firebase.storage

import android.content.Context
import components.DependencyContainer
import java.util.concurrent.Executor

class StorageRegistrar {
    companion object {
        /** Builds the storage component from the dependencies it looks up in [c]. */
        @JvmStatic
        fun a(r: StorageRegistrar, c: DependencyContainer): Any =
            StorageComponent(c.get(Context::class.java), c.get(Executor::class.java))
    }
}

/** The storage component: its context and the executor its uploads and downloads run on. */
class StorageComponent(val context: Context, val executor: Executor)
