/*
 * Robolectric tests for CallbackDispatcher, whose integer kind selects one behaviour per instance.
 * Kinds 27 and 28 convert cues from and to Bundles, kinds 0, 3 and 6 unwrap or replace timestamps,
 * and kinds 11 to 21 answer camera messages through a reply. Kinds 8 to 10 create cached scheduled
 * executors, and kind 0 also covers executor shutdown, component lists and Task unwrapping. The
 * helpers build a fully populated cue, call apply for a kind, flatten spans into comparable
 * tuples, and drive onMessage while insisting on exactly one reply.
 */
package app.callback

import android.content.pm.PackageInfo
import android.content.pm.SigningInfo
import android.graphics.Bitmap
import android.hardware.camera2.CaptureRequest
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Bundle
import android.os.Parcel
import android.text.Layout
import android.text.SpannableString
import android.text.Spanned
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.firebase.components.Component
import com.google.firebase.components.ComponentRegistrar
import java.io.IOException
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CallbackDispatcherTest {
    /**
     * This is the float the decoder is expected to give cue fields that are absent from a bundle.
     */
    private val unset = -Float.MAX_VALUE
    /**
     * Every position, size and colour field gets a distinct non-default value, so a round trip
     * that drops or swaps any one of them fails the equality check.
     */
    private fun cue(text: CharSequence?, bitmap: Bitmap? = null) = l3.Cue(
        text, Layout.Alignment.ALIGN_CENTER, Layout.Alignment.ALIGN_OPPOSITE, bitmap,
        0.1f, 1, 2, 0.3f, 4, 5, 0.6f, 0.7f, 0.8f, true, 9, 10, 1.1f, 12,
    )

    private fun apply(kind: Int, input: Any?) = CallbackDispatcher(kind).apply(input)

    // Each span as (span or its class for the data-less marker, start, end, flags).
    private fun spans(s: Spanned) = s.getSpans(0, s.length, Any::class.java)
        .map { listOf(if (it is l3.MarkerSpan) l3.MarkerSpan::class else it, s.getSpanStart(it), s.getSpanEnd(it), s.getSpanFlags(it)) }
        .toSet()

    /** Replies once; returns the reply. */
    private fun call(kind: Int, vararg args: Any?): Any? {
        val replies = mutableListOf<Any?>()
        CallbackDispatcher(kind).onMessage(args.toList(), hb.Reply { replies += it })
        // A second reply or a missing reply fails this size check, so every camera kind must
        // answer exactly once.
        assertEquals(1, replies.size)
        return replies[0]
    }

    @Test
    fun cueToBundleAndBack() {
        val text = SpannableString("hello world")
        text.setSpan(l3.FontSpan("serif", 1), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        text.setSpan(l3.ColorSpan(1, 2, 3), 6, 11, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        text.setSpan(l3.MarkerSpan(), 0, 2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        text.setSpan(l3.UrlSpan("https://example.org"), 2, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val original = cue(text)
        // Kind 28 encodes the cue. Each of the four spans becomes its own bundle in the span list,
        // and a text cue stores no bitmap bytes.
        val bundle = apply(28, original) as Bundle
        assertEquals(4, bundle.getParcelableArrayList(l3.Cue.KEY_SPANS, Bundle::class.java)!!.size)
        assertFalse(bundle.containsKey(l3.Cue.KEY_BITMAP_BYTES))
        // Through a Parcel, as between processes: custom spans are dropped, the reader builds them anew.
        val parcel = Parcel.obtain().apply { writeBundle(bundle); setDataPosition(0) }
        val back = apply(27, parcel.readBundle(javaClass.classLoader)) as l3.Cue
        parcel.recycle()
        // Text is nulled on both sides because the decoded spans are new objects. The text is
        // compared as a string, and its spans by value, range and flags, with the data-less marker
        // compared by class.
        assertEquals(original.copy(text = null), back.copy(text = null))
        assertEquals("hello world", back.text.toString())
        assertEquals(spans(text), spans(back.text as Spanned))
    }

    @Test
    fun bitmapCueComesBackAsBitmapWithoutText() {
        val bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888)
        // The text passed alongside a bitmap is discarded: the decoded cue has a bitmap and null
        // text.
        val bundle = apply(28, cue("ignored", bitmap)) as Bundle
        assertTrue(bundle.getByteArray(l3.Cue.KEY_BITMAP_BYTES)!!.isNotEmpty())
        val back = apply(27, bundle) as l3.Cue
        assertNull(back.text)
        // The bitmap's 4 by 3 dimensions survive the byte encoding.
        assertEquals(4 to 3, back.bitmap!!.width to back.bitmap!!.height)
    }

    @Test
    fun missingKeysGiveUnsetMarkersAndPairsNeedBothKeys() {
        val bundle = Bundle().apply {
            putCharSequence(l3.Cue.KEY_TEXT, "t")
            putFloat(l3.Cue.KEY_LINE, 0.5f) // line without its type
            putFloat(l3.Cue.KEY_TEXT_SIZE, 0.5f) // size without its type
            putBoolean(l3.Cue.KEY_WINDOW_COLOR_SET, true) // flag without the colour
        }
        // The line and text size given without their type keys come back unset, and the
        // window-colour flag given without a colour comes back false with 0xFF000000. Every other
        // absent int is Int.MIN_VALUE, and every absent float is the unset marker.
        val back = apply(27, bundle) as l3.Cue
        val expected = l3.Cue(
            "t", null, null, null, unset, Int.MIN_VALUE, Int.MIN_VALUE, unset, Int.MIN_VALUE,
            Int.MIN_VALUE, unset, unset, unset, false, 0xFF000000.toInt(), Int.MIN_VALUE, 0f, 0,
        )
        assertEquals(expected, back)
    }

    @Test
    fun unknownSpanTypeIsSkippedAndMissingSpanDataFails() {
        fun withSpan(type: Int) = Bundle().apply {
            putCharSequence(l3.Cue.KEY_TEXT, "text")
            putParcelableArrayList(l3.Cue.KEY_SPANS, arrayListOf(Bundle().apply { putInt(l3.CueSpan.KEY_TYPE, type); putInt(l3.CueSpan.KEY_END, 2) }))
        }
        // Type 9 matches no known span, so it is dropped and the text carries no spans at all.
        val text = (apply(27, withSpan(9)) as l3.Cue).text as Spanned
        assertEquals(0, text.getSpans(0, text.length, Any::class.java).size)
        // Type 1 needs span data that this bundle lacks, so decoding throws instead of skipping
        // the span.
        assertThrows(NullPointerException::class.java) { apply(27, withSpan(1)) }
    }

    @Test
    fun timestamps() {
        // Kind 0 returns the stored value.
        assertEquals(42L, apply(0, h5.Timestamp(42L)))
        // Kind 3 turns Long.MIN_VALUE + 1 into 0 but passes Long.MIN_VALUE through unchanged. Kind
        // 6 ignores its input and returns NoValue.
        assertEquals(0L, apply(3, h5.Timestamp(Long.MIN_VALUE + 1)))
        assertEquals(Long.MIN_VALUE, apply(3, h5.Timestamp(Long.MIN_VALUE)))
        assertSame(g1.NoValue.INSTANCE, apply(6, "anything"))
    }

    @Test
    fun cameraCallsReplyWithValue() {
        val info = k0.CameraInfo("state", "zoom")
        // Each camera kind replies with a one-element list holding its result. Kind 12 gives the
        // camera's info, and kinds 13 and 14 give its state and zoom wrapped with their observable
        // type.
        assertEquals(listOf(info), call(12, k0.Camera(info)))
        assertEquals(listOf(ge.TypedObservable("state", ge.ObservableType.CAMERA_STATE)), call(13, info))
        assertEquals(listOf(ge.TypedObservable("zoom", ge.ObservableType.ZOOM_STATE)), call(14, info))
        val builder = c0.RequestBuilder(c0.Options(mapOf(a.CaptureRequestOptions.createOption(CaptureRequest.CONTROL_AE_MODE) to 1)))
        // Kind 15 reads a capture-request option from the builder. A key that was never set gives
        // null rather than an error.
        assertEquals(listOf(1), call(15, builder, CaptureRequest.CONTROL_AE_MODE))
        assertEquals(listOf(null), call(15, builder, CaptureRequest.CONTROL_AF_MODE))
        val image = k0.ImageProxy(arrayOf("p0", "p1"))
        // Kind 16 lists the image's planes. Kind 17 returns null and, as the error test shows,
        // closes the image.
        assertEquals(listOf(listOf("p0", "p1")), call(16, image))
        assertEquals(listOf(null), call(17, image))
        assertEquals(listOf(ra.FrameData(1L, 2L, listOf("p"))), call(18, 1L, 2L, listOf("p")))
        assertEquals(listOf(0.5), call(19, k0.MeteringPoint(0f, 0f, 0.5f)))
        val factory = k0.MeteringPointFactory(100f, 200f)
        // With a 100 by 200 factory, point (50, 50) becomes (50/100, 50/200) = (0.5, 0.25) with
        // size 0.15. Kind 21 takes an explicit size instead: (10, 20) becomes (0.1, 0.1) with size
        // 0.3.
        assertEquals(listOf(k0.MeteringPoint(0.5f, 0.25f, 0.15f)), call(20, factory, 50.0, 50.0))
        assertEquals(listOf(k0.MeteringPoint(0.1f, 0.1f, 0.3f)), call(21, factory, 10.0, 20.0, 0.3))
        assertEquals(listOf("selected"), call(11, d1.Selector("selected")))
    }

    @Test
    fun cameraErrorsReplyWithTriple() {
        // cameraInfo throws an ApiError here. The dispatcher catches it and replies with its code,
        // message and details as a three-element list instead of throwing.
        val failing = object : k0.Camera(k0.CameraInfo(null, null)) {
            override fun cameraInfo(): Any? = throw ge.ApiError("code", "message", "details")
        }
        assertEquals(listOf("code", "message", "details"), call(12, failing))
        // A closed image has no planes: the generic triple.
        val image = k0.ImageProxy(arrayOf("p"))
        // This closes the image, so the next plane read fails.
        call(17, image)
        val error = call(16, image) as List<*>
        // Errors other than ApiError reply with the simple class name, the exception's toString,
        // and a "Cause: ..., Stacktrace: ..." string.
        assertEquals("IllegalStateException", error[0])
        assertEquals("java.lang.IllegalStateException: Image is closed", error[1])
        assertTrue((error[2] as String).startsWith("Cause: null, Stacktrace: java.lang.IllegalStateException"))
        // A wrong argument fails before the try: thrown to the caller, no reply.
        assertThrows(ClassCastException::class.java) {
            CallbackDispatcher(12).onMessage(listOf("x"), hb.Reply { fail("replied") })
        }
    }

    @Test
    fun executors() {
        val container = object : fa.ComponentContainer {
            override fun <T> get(type: Class<T>): T = error("unused")
        }
        // Kinds 8, 9 and 10 each build a different scheduled pool. Asking again for the same kind
        // returns the same instance, so pools are cached per kind.
        val pools = listOf(8, 9, 10).map { CallbackDispatcher(it).create(container) as ScheduledExecutorService }
        assertEquals(3, pools.toSet().size)
        pools.forEachIndexed { i, pool ->
            assertSame(pool, CallbackDispatcher(8 + i).create(container))
            // Each pool runs a scheduled callable and returns its index, which shows the pool is
            // live.
            assertEquals(i, pool.schedule(Callable { i }, 1, TimeUnit.MILLISECONDS).get(5, TimeUnit.SECONDS))
        }
        // Kind 0 hands out the main-thread executor instead of a pool.
        assertSame(ga.MainThreadExecutor.INSTANCE, CallbackDispatcher(0).create(container))

        val own = Executors.newSingleThreadExecutor()
        // accept shuts the given executor down.
        CallbackDispatcher(0).accept(own)
        assertTrue(own.isShutdown)
        val components = listOf<Component<*>>(Component<Any>())
        // process returns the registrar's own component list object.
        assertSame(components, CallbackDispatcher(0).process(object : ComponentRegistrar {
            override fun getComponents() = components
        }))
    }

    @Test
    fun thenUnwrapsResultAndFailures() {
        val then = CallbackDispatcher(0)
        // then unwraps a TaskResult to its value and maps a NullResultException failure to null.
        // Any other failure is rethrown as the same exception object.
        assertEquals("value", then.then(Tasks.forResult(da.TaskResult("value"))))
        assertNull(then.then(Tasks.forException(pb.NullResultException())))
        val failure = IOException("down")
        assertSame(failure, assertThrows(IOException::class.java) { then.then(Tasks.forException(failure)) })
        // A task with no exception and no success (pending or cancelled).
        assertThrows(NullPointerException::class.java) { then.then(TaskCompletionSource<Any?>().task) }
    }

    @Test
    fun companionHelpers() {
        val info = PackageInfo()
        // getSigningInfo returns null until signingInfo is set, and then returns that same object.
        assertNull(CallbackDispatcher.getSigningInfo(info))
        info.signingInfo = SigningInfo()
        assertSame(info.signingInfo, CallbackDispatcher.getSigningInfo(info))
        val request = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN).build()
        // toAudioFocusRequest is a checked cast: the same object comes back, null gives null, and
        // anything else throws ClassCastException.
        assertSame(request, CallbackDispatcher.toAudioFocusRequest(request))
        assertNull(CallbackDispatcher.toAudioFocusRequest(null))
        assertThrows(ClassCastException::class.java) { CallbackDispatcher.toAudioFocusRequest("x") }
    }
}
