package app.tasks

import com.google.android.gms.internal.firebase_auth_api.j9_2
import java.io.Closeable

/** Kind 25: the camera provider's main-thread unbind, closing every bound use-case group it holds. */
class DispatchRunnable(val target: Any?, val kind: Int) : Runnable {
    override fun run() {
        (target as j9_2).g.values.forEach { (it as Closeable).close() }
    }
}
