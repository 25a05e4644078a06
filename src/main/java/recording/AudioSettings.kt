/*
 * Holds an audio channel count, a sample rate and a capture rate as integers.
 */
package recording

class AudioSettings(val channelCount: Int, val sampleRate: Int, val captureRate: Int)
