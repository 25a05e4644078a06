package app.location

import android.content.Context
import android.location.LocationManager

fun interface ErrorCallback {
    fun onError(code: Int)
}

class LocationCallbacks {
    var errorCallback: ErrorCallback? = null
}

/** A location client; it is also the lock its callbacks are reported under. */
class LocationClient(val context: Context) {
    val callbacks = LocationCallbacks()
}

class LocationChecks {
    companion object {
        @JvmStatic
        fun isLocationEnabled(context: Context) =
            (context.getSystemService(Context.LOCATION_SERVICE) as LocationManager).isLocationEnabled
    }
}
