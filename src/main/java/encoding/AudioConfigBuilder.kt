package encoding

import camerabase.Timebase

/** Immutable audio encoder settings. */
data class AudioConfig(
    val mimeType: String?,
    val profile: Int,
    val timebase: Timebase,
    val channelCount: Int,
    val captureRate: Int,
    val sampleRate: Int,
    val bitrate: Int
)

/** Collects the settings of an [AudioConfig]; the constructor's numbers are the caller's form only. */
class AudioConfigBuilder(@Suppress("UNUSED_PARAMETER") form: Int, @Suppress("UNUSED_PARAMETER") flags: Byte) {
    var profile = 0
    var mimeType: String? = null
    var timebase = Timebase.UPTIME
    var channelCount = 0
    var captureRate = 0
    var sampleRate = 0
    var bitrate = 0

    fun build(): Any? = AudioConfig(mimeType, profile, timebase, channelCount, captureRate, sampleRate, bitrate)
}
