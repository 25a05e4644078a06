package app.callback

import android.content.pm.PackageInfo
import android.content.pm.SigningInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.hardware.camera2.CaptureRequest
import android.media.AudioFocusRequest
import android.os.Bundle
import android.text.Layout
import android.text.SpannableString
import android.text.Spanned
import android.util.Log

import c9.wd_2

import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.firebase.components.Component
import com.google.firebase.components.ComponentRegistrar
import com.google.firebase.concurrent.ExecutorsRegistrar

import ge.e0_2
import ge.f0_2

import k0.i1_2
import k0.n1_2
import k0.t

import ra.s0_2

import java.io.ByteArrayOutputStream
import java.util.Objects
import java.util.concurrent.ExecutorService
import java.util.concurrent.ScheduledExecutorService

// One class serving many callbacks; kind selects which behaviour each method runs.
class CallbackDispatcher(val kind: Int) :
    ca.a_2,
    Continuation<Any?, Any?>,
    fa.f<Any>,
    jb.a_2<Any>,
    r.a_2<Any?, Any?>,
    m3.g_2<Any?, Any?>,
    fa.e_2,
    be.b_2<Any?>,
    q9.g_2<Any?> {

    /**
     * The source argument is discarded; only kind is kept, so instances built either way behave
     * the same.
     */
    constructor(source: Any?, kind: Int) : this(kind)

    /**
     * Passes the registrar's component list through unchanged.
     */
    override fun a(registrar: ComponentRegistrar): List<Component<*>> {
        return registrar.getComponents()
    }

    /**
     * The value must be an ExecutorService, or the cast throws ClassCastException. Shutting it
     * down stops new tasks and lets queued ones finish.
     */
    override fun accept(value: Any?) {
        (value as ExecutorService).shutdown()
    }

    /**
     * Kind 27 rebuilds a cue from a Bundle, kind 28 writes a cue into a Bundle, and kind 6 ignores
     * the input. Any other kind reads a timestamp from h5.a_2.
     */
    override fun apply_2(input: Any?): Any? {
        when (kind) {
            6 -> return g1.i_2.b

            27 -> {
                val bundle = input as Bundle
                var text =
                    bundle.getCharSequence(l3.b_2.s)
                if (text != null) {
                    val spans =
                        bundle.getParcelableArrayList<Bundle>(l3.b_2.t)
                    if (spans != null) {
                        val spanned = SpannableString.valueOf(text)
                        text = spanned
                        val n = spans.size
                        // Spans are applied in list order, using the start, end and flags stored
                        // with each one.
                        for (i in 0..<n) {
                            val spanBundle = spans.get(i)
                            val start = spanBundle.getInt(l3.d_2.a)
                            val end = spanBundle.getInt(l3.d_2.b)
                            val flags = spanBundle.getInt(l3.d_2.c)
                            val type =
                                spanBundle.getInt(l3.d_2.d, -1)
                            val spanDataBundle = spanBundle.getBundle(l3.d_2.e)
                            when (type) {
                                // Types 1, 2 and 4 need a data bundle, and `!!` throws if it is
                                // missing. requireNonNull also throws when the expected string is
                                // absent, so one bad span fails the whole cue.
                                1 -> {
                                    spanned.setSpan(
                                        l3.f(
                                            Objects.requireNonNull(
                                                spanDataBundle!!.getString(l3.f.c)
                                            ), spanDataBundle.getInt(l3.f.d)
                                        ), start, end, flags
                                    )
                                }

                                2 -> {
                                    spanned.setSpan(
                                        l3.g_2(
                                            spanDataBundle!!.getInt(l3.g_2.d),
                                            spanDataBundle.getInt(l3.g_2.e),
                                            spanDataBundle.getInt(l3.g_2.f)
                                        ), start, end, flags
                                    )
                                }

                                // Type 3 carries no data bundle, matching the null the writer
                                // stores for it.
                                3 -> spanned.setSpan(
                                    l3.e_2(),
                                    start,
                                    end,
                                    flags
                                )

                                4 -> {
                                    spanned.setSpan(
                                        l3.h_2(
                                            Objects.requireNonNull(
                                                spanDataBundle!!.getString(l3.h_2.b)
                                            )
                                        ), start, end, flags
                                    )
                                }

                                else -> {}
                            }
                        }
                    }
                }
                // A missing key or a stored null both give a null alignment.
                val textAlignmentSerializable: Layout.Alignment? =
                    bundle.getSerializable(l3.b_2.u) as Layout.Alignment?
                val textAlignment =
                    if (textAlignmentSerializable != null) textAlignmentSerializable else null
                val multiRowAlignmentSerializable: Layout.Alignment? =
                    bundle.getSerializable(l3.b_2.v) as Layout.Alignment?
                val multiRowAlignment =
                    if (multiRowAlignmentSerializable != null)
                        multiRowAlignmentSerializable
                    else
                        null
                // A parcelled bitmap takes precedence over encoded bytes. The bytes are decoded
                // only when no Bitmap is stored.
                var bitmap: Bitmap? = bundle.getParcelable<Bitmap>(l3.b_2.w)
                if (bitmap == null) {
                    val bitmapBytes =
                        bundle.getByteArray(l3.b_2.x)
                    if (bitmapBytes != null) {
                        bitmap = BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.size)
                        // A cue holds either text or a bitmap. Once a bitmap is found, any text
                        // read above is dropped.
                        text = null
                    }
                } else {
                    text = null
                }
                // -Float.MAX_VALUE and Int.MIN_VALUE mark values that are not set.
                var line = -Float.MAX_VALUE
                var lineType = Int.MIN_VALUE
                // The line value and its type are read only as a pair. If either key is missing,
                // both keep their unset markers.
                if (bundle.containsKey(l3.b_2.y) && bundle.containsKey(l3.b_2.z)) {
                    line = bundle.getFloat(l3.b_2.y)
                    lineType =
                        bundle.getInt(l3.b_2.z)
                }
                val lineAnchor =
                    if (bundle.containsKey(l3.b_2.A))
                        bundle.getInt(
                            l3.b_2.A
                        )
                    else
                        Int.MIN_VALUE
                val position =
                    if (bundle.containsKey(l3.b_2.B)) bundle.getFloat(l3.b_2.B) else -Float.MAX_VALUE
                val positionAnchor =
                    if (bundle.containsKey(l3.b_2.C))
                        bundle.getInt(
                            l3.b_2.C
                        )
                    else
                        Int.MIN_VALUE
                var textSize = -Float.MAX_VALUE
                var textSizeType = Int.MIN_VALUE
                // Like line and lineType, text size and its type are taken together or not at all.
                // Size lives under E and type under D.
                if (bundle.containsKey(l3.b_2.E) && bundle.containsKey(l3.b_2.D)) {
                    textSize = bundle.getFloat(l3.b_2.E)
                    textSizeType =
                        bundle.getInt(l3.b_2.D)
                }
                val paddingProportion =
                    if (bundle.containsKey(l3.b_2.F))
                        bundle.getFloat(
                            l3.b_2.F
                        )
                    else
                        -Float.MAX_VALUE
                val bitmapHeight =
                    if (bundle.containsKey(l3.b_2.G))
                        bundle.getFloat(
                            l3.b_2.G
                        )
                    else
                        -Float.MAX_VALUE
                // -16777216 is 0xFF000000, opaque black as an ARGB colour int, used when no window
                // colour is stored.
                val windowColor =
                    if (bundle.containsKey(l3.b_2.H))
                        bundle.getInt(
                            l3.b_2.H
                        )
                    else
                        -16777216
                // The flag counts only when the colour key is also present. A true flag with no
                // colour reads as false.
                val windowColorSet =
                    bundle.getBoolean(l3.b_2.I, false) && bundle.containsKey(
                        l3.b_2.H
                    )
                val rubyPosition =
                    if (bundle.containsKey(l3.b_2.J))
                        bundle.getInt(
                            l3.b_2.J
                        )
                    else
                        Int.MIN_VALUE
                // Unlike the other floats, a missing ruby size defaults to 0 rather than the
                // -Float.MAX_VALUE marker.
                val rubySize =
                    if (bundle.containsKey(l3.b_2.K)) bundle.getFloat(l3.b_2.K) else 0f
                val verticalType =
                    if (bundle.containsKey(l3.b_2.L))
                        bundle.getInt(
                            l3.b_2.L
                        )
                    else
                        0
                return l3.b_2(
                    text, textAlignment, multiRowAlignment, bitmap,
                    line, lineType, lineAnchor, position, positionAnchor,
                    textSizeType, textSize,
                    paddingProportion, bitmapHeight, windowColorSet, windowColor,
                    rubyPosition, rubySize, verticalType
                )
            }

            // This is the inverse of kind 27. The type codes 1 to 4 and the data keys here must
            // match the reader exactly, or spans are lost or fail on decode.
            28 -> {
                val cue = input as l3.b_2
                val bitmap = cue.d
                val bundle = Bundle()
                val text = cue.a
                if (text != null) {
                    bundle.putCharSequence(l3.b_2.s, text)
                    if (text is Spanned) {
                        val spanned = text
                        val keyStart = l3.d_2.a
                        val spanBundles =
                            ArrayList<Bundle?>()
                        // Spans are collected class by class, so the stored list is grouped by
                        // type rather than kept in the original span order.
                        for (span in spanned.getSpans(
                            0, spanned.length,
                            l3.f::class.java
                        )) {
                            val fontSpanBundle = Bundle()
                            fontSpanBundle.putString(l3.f.c, span.a)
                            fontSpanBundle.putInt(l3.f.d, span.b)
                            spanBundles.add(
                                l3.d_2.a(
                                    spanned, span, 1,
                                    fontSpanBundle
                                )
                            )
                        }
                        for (span in spanned.getSpans(
                            0, spanned.length,
                            l3.g_2::class.java
                        )) {
                            val colorSpanBundle = Bundle()
                            colorSpanBundle.putInt(l3.g_2.d, span.a)
                            colorSpanBundle.putInt(l3.g_2.e, span.b)
                            colorSpanBundle.putInt(l3.g_2.f, span.c)
                            spanBundles.add(
                                l3.d_2.a(
                                    spanned, span, 2,
                                    colorSpanBundle
                                )
                            )
                        }
                        for (span in spanned.getSpans(
                            0, spanned.length,
                            l3.e_2::class.java
                        )) {
                            spanBundles.add(
                                l3.d_2.a(
                                    spanned, span, 3,
                                    null
                                )
                            )
                        }
                        for (span in spanned.getSpans(
                            0, spanned.length,
                            l3.h_2::class.java
                        )) {
                            val urlSpanBundle = Bundle()
                            urlSpanBundle.putString(l3.h_2.b, span.a)
                            spanBundles.add(
                                l3.d_2.a(
                                    spanned, span, 4,
                                    urlSpanBundle
                                )
                            )
                        }
                        // With no spans, the list key is left out. The reader then keeps the text
                        // as a plain CharSequence without wrapping it.
                        if (!spanBundles.isEmpty()) {
                            bundle.putParcelableArrayList(l3.b_2.t, spanBundles)
                        }
                    }
                }
                // Every field is written unconditionally, unset markers included. The reader's
                // containsKey fallbacks therefore matter only for bundles built elsewhere.
                bundle.putSerializable(l3.b_2.u, cue.b)
                bundle.putSerializable(l3.b_2.v, cue.c)
                bundle.putFloat(l3.b_2.y, cue.e)
                bundle.putInt(l3.b_2.z, cue.f)
                bundle.putInt(l3.b_2.A, cue.g)
                bundle.putFloat(l3.b_2.B, cue.h)
                bundle.putInt(l3.b_2.C, cue.i)
                bundle.putInt(l3.b_2.D, cue.n)
                bundle.putFloat(l3.b_2.E, cue.o)
                bundle.putFloat(l3.b_2.F, cue.j)
                bundle.putFloat(l3.b_2.G, cue.k)
                bundle.putBoolean(l3.b_2.I, cue.l)
                bundle.putInt(l3.b_2.H, cue.m)
                bundle.putInt(l3.b_2.J, cue.p)
                bundle.putFloat(l3.b_2.K, cue.q)
                bundle.putInt(l3.b_2.L, cue.r)
                // The bitmap is stored as encoded bytes rather than a parcelled Bitmap. On read,
                // its presence clears the text written above.
                if (bitmap != null) {
                    val stream = ByteArrayOutputStream()
                    // PNG is lossless, so the quality argument of 0 has no effect on the output.
                    d9.i_2.q(
                        bitmap.compress(
                            Bitmap.CompressFormat.PNG, 0,
                            stream
                        )
                    )
                    bundle.putByteArray(l3.b_2.x, stream.toByteArray())
                }
                return bundle
            }

            else -> {
                val timestamp: Long = (input as h5.a_2).b
                // Only -9223372036854775807 (Long.MIN_VALUE + 1) is mapped to 0; every other
                // timestamp is returned as is.
                return if (timestamp == -9223372036854775807L) 0L else timestamp
            }
        }
    }

    override fun b(value: aa.b_2) {
    }

    /**
     * Each kind unpacks its arguments before the try. A wrong type or a short list there throws to
     * the caller instead of reaching reply. Inside the try, any throwable becomes a three-element
     * error list.
     */
    override fun c(arguments: Any?, reply: hb.g_2<Any?>) {
        when (kind) {
            12 -> {
                val args = arguments as List<Any?>
                val camera = args.get(0) as k0.m_2
                reply.e(
                    try {
                        wd_2.c(camera.b())
                    } catch (throwable: Throwable) {
                        // A ge.n_2 supplies its own three fields. Any other throwable gives its
                        // simple class name, its toString, and a string with the cause and full
                        // stack trace.
                        if (throwable is ge.n_2) {
                            listOf(
                                throwable.a,
                                throwable.b,
                                throwable.c
                            )
                        } else {
                            listOf(
                                throwable.javaClass.getSimpleName(),
                                throwable.toString(),
                                "Cause: " + throwable.getCause() + ", Stacktrace: " +
                                    Log.getStackTraceString(throwable)
                            )
                        }
                    })
            }

            13 -> {
                val args = arguments as List<Any?>
                val cameraInfo = args.get(0) as t
                reply.e(
                    try {
                        wd_2.c(
                            (e0_2(
                                cameraInfo.v(),
                                f0_2.CAMERA_STATE
                            ))
                        )
                    } catch (throwable: Throwable) {
                        if (throwable is ge.n_2) {
                            listOf(
                                throwable.a,
                                throwable.b,
                                throwable.c
                            )
                        } else {
                            listOf(
                                throwable.javaClass.getSimpleName(),
                                throwable.toString(),
                                "Cause: " + throwable.getCause() + ", Stacktrace: " +
                                    Log.getStackTraceString(throwable)
                            )
                        }
                    })
            }

            14 -> {
                val args = arguments as List<Any?>
                val cameraInfo = args.get(0) as t
                reply.e(
                    try {
                        wd_2.c(
                            (e0_2(
                                cameraInfo.V(),
                                f0_2.ZOOM_STATE
                            ))
                        )
                    } catch (throwable: Throwable) {
                        if (throwable is ge.n_2) {
                            listOf(
                                throwable.a,
                                throwable.b,
                                throwable.c
                            )
                        } else {
                            listOf(
                                throwable.javaClass.getSimpleName(),
                                throwable.toString(),
                                "Cause: " + throwable.getCause() + ", Stacktrace: " +
                                    Log.getStackTraceString(throwable)
                            )
                        }
                    })
            }

            15 -> {
                val args = arguments as List<Any?>
                val builder = args.get(0) as c0.f
                val key = args.get(1) as CaptureRequest.Key<*>
                reply.e(
                    try {
                        // The CaptureRequest key is turned into an option first. Reading it from
                        // the builder with a null default gives null when the option is not set.
                        val option = a.a_2.a(key)
                        wd_2.c(
                            builder.N.g(option, null)
                        )
                    } catch (throwable: Throwable) {
                        if (throwable is ge.n_2) {
                            listOf(
                                throwable.a,
                                throwable.b,
                                throwable.c
                            )
                        } else {
                            listOf(
                                throwable.javaClass.getSimpleName(),
                                throwable.toString(),
                                "Cause: " + throwable.getCause() + ", Stacktrace: " +
                                    Log.getStackTraceString(throwable)
                            )
                        }
                    })
            }

            16 -> {
                val args = arguments as List<Any?>
                val imageProxy = args.get(0) as i1_2
                reply.e(
                    try {
                        // Converts the returned array to a List before wrapping it in the reply.
                        wd_2.c(imageProxy.b().asList())
                    } catch (throwable: Throwable) {
                        if (throwable is ge.n_2) {
                            listOf(
                                throwable.a,
                                throwable.b,
                                throwable.c
                            )
                        } else {
                            listOf(
                                throwable.javaClass.getSimpleName(),
                                throwable.toString(),
                                "Cause: " + throwable.getCause() + ", Stacktrace: " +
                                    Log.getStackTraceString(throwable)
                            )
                        }
                    })
            }

            17 -> {
                val args = arguments as List<Any?>
                val imageProxy = args.get(0) as i1_2
                reply.e(
                    try {
                        // The proxy is closed before the reply is sent. A failure while closing is
                        // reported as an error list instead of null.
                        imageProxy.close()
                        wd_2.c(null)
                    } catch (throwable: Throwable) {
                        if (throwable is ge.n_2) {
                            listOf(
                                throwable.a,
                                throwable.b,
                                throwable.c
                            )
                        } else {
                            listOf(
                                throwable.javaClass.getSimpleName(),
                                throwable.toString(),
                                "Cause: " + throwable.getCause() + ", Stacktrace: " +
                                    Log.getStackTraceString(throwable)
                            )
                        }
                    })
            }

            18 -> {
                val args = arguments as List<Any?>
                // Unpacks the arguments by position: index 0 and 1 must be Long and index 2 a
                // List, or the cast throws outside the try.
                val frameNanos = args.get(0) as Long
                val exposureNanos = args.get(1) as Long
                val planes = args.get(2) as List<*>
                reply.e(
                    try {
                        wd_2.c(s0_2.m(frameNanos, exposureNanos, planes))
                    } catch (throwable: Throwable) {
                        if (throwable is ge.n_2) {
                            listOf(
                                throwable.a,
                                throwable.b,
                                throwable.c
                            )
                        } else {
                            listOf(
                                throwable.javaClass.getSimpleName(),
                                throwable.toString(),
                                "Cause: " + throwable.getCause() + ", Stacktrace: " +
                                    Log.getStackTraceString(throwable)
                            )
                        }
                    })
            }

            19 -> {
                val args = arguments as List<Any?>
                val point = args.get(0) as n1_2
                reply.e(
                    try {
                        wd_2.c(point.c.toDouble())
                    } catch (throwable: Throwable) {
                        if (throwable is ge.n_2) {
                            listOf(
                                throwable.a,
                                throwable.b,
                                throwable.c
                            )
                        } else {
                            listOf(
                                throwable.javaClass.getSimpleName(),
                                throwable.toString(),
                                "Cause: " + throwable.getCause() + ", Stacktrace: " +
                                    Log.getStackTraceString(throwable)
                            )
                        }
                    })
            }

            20 -> {
                val args = arguments as List<Any?>
                val factory = args.get(0) as k0.e0_2
                // The coordinates arrive as Double and are narrowed to Float, so values beyond
                // float precision are rounded.
                val x = (args.get(1) as Double).toFloat()
                val y = (args.get(2) as Double).toFloat()
                reply.e(
                    try {
                        // Kind 20 always uses a fixed size of 0.15. Kind 21 takes the size from
                        // the fourth argument instead.
                        wd_2.c(
                            factory.a(x, y, 0.15f)
                        )
                    } catch (throwable: Throwable) {
                        if (throwable is ge.n_2) {
                            listOf(
                                throwable.a,
                                throwable.b,
                                throwable.c
                            )
                        } else {
                            listOf(
                                throwable.javaClass.getSimpleName(),
                                throwable.toString(),
                                "Cause: " + throwable.getCause() + ", Stacktrace: " +
                                    Log.getStackTraceString(throwable)
                            )
                        }
                    })
            }

            21 -> {
                val args = arguments as List<Any?>
                val factory = args.get(0) as k0.e0_2
                val x = (args.get(1) as Double).toFloat()
                val y = (args.get(2) as Double).toFloat()
                val size = (args.get(3) as Double).toFloat()
                reply.e(
                    try {
                        wd_2.c(
                            factory.a(x, y, size)
                        )
                    } catch (throwable: Throwable) {
                        if (throwable is ge.n_2) {
                            listOf(
                                throwable.a,
                                throwable.b,
                                throwable.c
                            )
                        } else {
                            listOf(
                                throwable.javaClass.getSimpleName(),
                                throwable.toString(),
                                "Cause: " + throwable.getCause() + ", Stacktrace: " +
                                    Log.getStackTraceString(throwable)
                            )
                        }
                    })
            }

            else -> {
                val args = arguments as List<Any?>
                val selector = args.get(0) as d1.b_2
                reply.e(
                    try {
                        wd_2.c(
                            selector
                                .a
                        )
                    } catch (throwable: Throwable) {
                        if (throwable is ge.n_2) {
                            listOf(
                                throwable.a,
                                throwable.b,
                                throwable.c
                            )
                        } else {
                            listOf(
                                throwable.javaClass.getSimpleName(),
                                throwable.toString(),
                                "Cause: " + throwable.getCause() + ", Stacktrace: " +
                                    Log.getStackTraceString(throwable)
                            )
                        }
                    })
            }
        }
    }

    /**
     * Kinds 8, 9 and 10 return executors a, c and b from ExecutorsRegistrar. Any other kind
     * returns ga.m_2.INSTANCE.
     */
    override fun create(container: fa.c_2): Any {
        when (kind) {
            8 -> return ExecutorsRegistrar.a.get() as ScheduledExecutorService
            9 -> return ExecutorsRegistrar.c.get() as ScheduledExecutorService
            10 -> return ExecutorsRegistrar.b.get() as ScheduledExecutorService
            else -> {
                val backgroundExecutor = ExecutorsRegistrar.a
                return ga.m_2.INSTANCE
            }
        }
    }

    override fun d(provider: jb.b_2<Any>) {
    }

    /**
     * On success, field a of the da.o_2 result is returned. On failure, a pb.a_2 exception yields
     * null and any other exception is rethrown.
     */
    override fun then(task: Task<Any?>): Any? {
        if (task.isSuccessful()) {
            return (task.getResult() as da.o_2).a
        }

        // A cancelled task has no exception, so this is null. It fails the pb.a_2 check, and `!!`
        // then throws NullPointerException.
        val exception = task.getException()

        if (exception !is pb.a_2) {
            throw exception!!
        }

        return null
    }

    companion object {
        @JvmStatic
        fun getSigningInfo(info: PackageInfo): SigningInfo? {
            return info.signingInfo
        }

        /**
         * Null passes through. Any non-null value that is not an AudioFocusRequest throws
         * ClassCastException.
         */
        @JvmStatic
        fun toAudioFocusRequest(value: Any?): AudioFocusRequest? {
            return value as AudioFocusRequest?
        }
    }
}
