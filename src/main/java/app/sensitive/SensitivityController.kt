package app.sensitive

import android.view.View

/** Content sensitivity of a view (API 35): 0 auto, 1 sensitive, 2 not sensitive. */
class SensitivityController(private val view: View) {
    fun getContentSensitivity(): Int = view.contentSensitivity

    fun setContentSensitivity(sensitivity: Int) {
        view.contentSensitivity = sensitivity
    }
}
