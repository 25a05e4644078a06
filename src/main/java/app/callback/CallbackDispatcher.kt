/*
 * Converts subtitle cues to and from Bundles, answers camera-related messages, builds executor
 * components and unwraps task results, all from one dispatcher class whose integer kind picks the
 * branch each interface method runs. In apply, kind 28 turns an l3.Cue into a Bundle and kind 27
 * reads such a Bundle back, so the key set written by one must match what the other reads. In
 * onMessage, each kind reads its arguments from a List, calls one camera or frame API, and sends
 * either a success reply or a three-element error list. The instance holds no state besides kind,
 * so a single object can be shared and its methods called in any order.
 */
package app.callback

import android.content.pm.PackageInfo
import android.content.pm.SigningInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.hardware.camera2.CaptureRequest
import android.media.AudioFocusRequest
import android.os.Bundle
import android.text.Layout
import android.text.SpannableString
import android.text.Spanned
import android.util.Log

import c9.Replies

import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.firebase.components.Component
import com.google.firebase.components.ComponentRegistrar
import com.google.firebase.concurrent.ExecutorsRegistrar

import ge.ObservableType
import ge.TypedObservable

import k0.CameraInfo
import k0.ImageProxy
import k0.MeteringPoint

import ra.FrameData

import java.io.ByteArrayOutputStream
import java.util.Objects
import java.util.concurrent.ExecutorService
import java.util.concurrent.ScheduledExecutorService
import java.util.function.Consumer
import java.util.function.Function

// One class serving many callbacks; kind selects which behaviour each method runs.
class CallbackDispatcher(val kind: Int) :
    ca.a_2,
    Continuation<Any?, Any?>,
    fa.ComponentFactory<Any>,
    jb.a_2<Any>,
    Function<Any?, Any?>,
    m3.g_2<Any?, Any?>,
    fa.RegistrarProcessor,
    be.MessageHandler<Any?>,
    Consumer<Any?> {

    /**
     * The source argument is not stored, so an instance built here behaves the same as one built
     * from the primary constructor with the same kind.
     */
    constructor(source: Any?, kind: Int) : this(kind)

    override fun process(registrar: ComponentRegistrar): List<Component<*>> {
        return registrar.getComponents()
    }

    /**
     * Throws ClassCastException when the value is not an ExecutorService; otherwise the executor
     * stops taking new tasks, while tasks already submitted are still run.
     */
    override fun accept(value: Any?) {
        (value as ExecutorService).shutdown()
    }

    /**
     * Kind 27 rebuilds a cue from a Bundle, kind 28 writes a cue into a Bundle, and kind 6 ignores
     * the input. Any other kind reads a timestamp from h5.Timestamp.
     */
    override fun apply(input: Any?): Any? {
        // Any kind without its own branch, including those that select branches in onMessage or
        // create, falls to the timestamp branch, so the input must then be an h5.Timestamp.
        when (kind) {
            6 -> return g1.NoValue.INSTANCE

            27 -> {
                // The text is rebuilt first because a bitmap found later replaces it with null;
                // the span list is only applied when the text itself is present.
                val bundle = input as Bundle
                var text =
                    bundle.getCharSequence(l3.Cue.KEY_TEXT)
                if (text != null) {
                    val spans =
                        bundle.getParcelableArrayList<Bundle>(l3.Cue.KEY_SPANS)
                    if (spans != null) {
                        // SpannableString.valueOf gives back the same object when the text is
                        // already a SpannableString and a copy otherwise, and text is reassigned
                        // so the spans set below reach the returned cue.
                        val spanned = SpannableString.valueOf(text)
                        text = spanned
                        val n = spans.size
                        // Spans are applied in list order, which kind 28 writes grouped by type:
                        // font spans, then colour spans, then marker spans, then URL spans.
                        for (i in 0..<n) {
                            val spanBundle = spans.get(i)
                            val start = spanBundle.getInt(l3.CueSpan.KEY_START)
                            val end = spanBundle.getInt(l3.CueSpan.KEY_END)
                            val flags = spanBundle.getInt(l3.CueSpan.KEY_FLAGS)
                            // A missing type reads as -1, which matches no case, so that entry is
                            // skipped rather than failing.
                            val type =
                                spanBundle.getInt(l3.CueSpan.KEY_TYPE, -1)
                            // Marker spans are written with no data bundle and never read it here;
                            // the other three types use !! on it, so a font, colour or URL entry
                            // without data throws NullPointerException.
                            val spanDataBundle = spanBundle.getBundle(l3.CueSpan.KEY_DATA)
                            when (type) {
                                1 -> {
                                    // Type 1 needs a font family string; Objects.requireNonNull
                                    // throws if the family key is missing, while a missing style
                                    // reads as 0.
                                    spanned.setSpan(
                                        l3.FontSpan(
                                            Objects.requireNonNull(
                                                spanDataBundle!!.getString(l3.FontSpan.KEY_FAMILY)
                                            ), spanDataBundle.getInt(l3.FontSpan.KEY_STYLE)
                                        ), start, end, flags
                                    )
                                }

                                2 -> {
                                    // Each colour field missing from the data bundle reads as 0.
                                    spanned.setSpan(
                                        l3.ColorSpan(
                                            spanDataBundle!!.getInt(l3.ColorSpan.KEY_COLOR),
                                            spanDataBundle.getInt(l3.ColorSpan.KEY_BACKGROUND_COLOR),
                                            spanDataBundle.getInt(l3.ColorSpan.KEY_EMPHASIS)
                                        ), start, end, flags
                                    )
                                }

                                // A marker span carries only its range and flags.
                                3 -> spanned.setSpan(
                                    l3.MarkerSpan(),
                                    start,
                                    end,
                                    flags
                                )

                                4 -> {
                                    // Like the font family, a missing URL string throws rather
                                    // than producing an empty link.
                                    spanned.setSpan(
                                        l3.UrlSpan(
                                            Objects.requireNonNull(
                                                spanDataBundle!!.getString(l3.UrlSpan.KEY_URL)
                                            )
                                        ), start, end, flags
                                    )
                                }

                                else -> {}
                            }
                        }
                    }
                }
                // A missing or null alignment stays null; the cast accepts null but throws if
                // another Serializable type is stored under the key.
                val textAlignment: Layout.Alignment? =
                    bundle.getSerializable(l3.Cue.KEY_TEXT_ALIGNMENT) as Layout.Alignment?
                val multiRowAlignment: Layout.Alignment? =
                    bundle.getSerializable(l3.Cue.KEY_MULTI_ROW_ALIGNMENT) as Layout.Alignment?
                var bitmap: Bitmap? = bundle.getParcelable<Bitmap>(l3.Cue.KEY_BITMAP_PARCELABLE)
                // A bitmap takes precedence over text: when one is found, as a parcelable or as
                // encoded bytes, text becomes null. For example, a cue written by kind 28 with
                // both text and a bitmap comes back with the bitmap and null text.
                if (bitmap == null) {
                    val bitmapBytes =
                        bundle.getByteArray(l3.Cue.KEY_BITMAP_BYTES)
                    if (bitmapBytes != null) {
                        // The bytes are the PNG that kind 28 writes under KEY_BITMAP_BYTES;
                        // decodeByteArray returns null for data it cannot decode, and text is
                        // cleared even then.
                        bitmap = BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.size)
                        text = null
                    }
                } else {
                    text = null
                }
                // -Float.MAX_VALUE and Int.MIN_VALUE mark values that are not set.
                var line = -Float.MAX_VALUE
                var lineType = Int.MIN_VALUE
                // If only one of the two line keys is present, both keep their unset markers, so a
                // line value is never paired with a missing type.
                if (bundle.containsKey(l3.Cue.KEY_LINE) && bundle.containsKey(l3.Cue.KEY_LINE_TYPE)) {
                    line = bundle.getFloat(l3.Cue.KEY_LINE)
                    lineType =
                        bundle.getInt(l3.Cue.KEY_LINE_TYPE)
                }
                val lineAnchor =
                    if (bundle.containsKey(l3.Cue.KEY_LINE_ANCHOR))
                        bundle.getInt(
                            l3.Cue.KEY_LINE_ANCHOR
                        )
                    else
                        Int.MIN_VALUE
                val position =
                    if (bundle.containsKey(l3.Cue.KEY_POSITION)) bundle.getFloat(l3.Cue.KEY_POSITION) else -Float.MAX_VALUE
                val positionAnchor =
                    if (bundle.containsKey(l3.Cue.KEY_POSITION_ANCHOR))
                        bundle.getInt(
                            l3.Cue.KEY_POSITION_ANCHOR
                        )
                    else
                        Int.MIN_VALUE
                var textSize = -Float.MAX_VALUE
                var textSizeType = Int.MIN_VALUE
                // Like line and lineType, text size and its type are taken together or not at all.
                if (bundle.containsKey(l3.Cue.KEY_TEXT_SIZE) && bundle.containsKey(l3.Cue.KEY_TEXT_SIZE_TYPE)) {
                    textSize = bundle.getFloat(l3.Cue.KEY_TEXT_SIZE)
                    textSizeType =
                        bundle.getInt(l3.Cue.KEY_TEXT_SIZE_TYPE)
                }
                val paddingProportion =
                    if (bundle.containsKey(l3.Cue.KEY_PADDING_PROPORTION))
                        bundle.getFloat(
                            l3.Cue.KEY_PADDING_PROPORTION
                        )
                    else
                        -Float.MAX_VALUE
                val bitmapHeight =
                    if (bundle.containsKey(l3.Cue.KEY_BITMAP_HEIGHT))
                        bundle.getFloat(
                            l3.Cue.KEY_BITMAP_HEIGHT
                        )
                    else
                        -Float.MAX_VALUE
                // Opaque black is used when no window colour is stored.
                val windowColor =
                    if (bundle.containsKey(l3.Cue.KEY_WINDOW_COLOR))
                        bundle.getInt(
                            l3.Cue.KEY_WINDOW_COLOR
                        )
                    else
                        Color.BLACK
                // The flag counts only when the colour itself is stored: a bundle with
                // KEY_WINDOW_COLOR_SET true but no colour gives false together with Color.BLACK.
                val windowColorSet =
                    bundle.getBoolean(l3.Cue.KEY_WINDOW_COLOR_SET, false) && bundle.containsKey(
                        l3.Cue.KEY_WINDOW_COLOR
                    )
                val rubyPosition =
                    if (bundle.containsKey(l3.Cue.KEY_RUBY_POSITION))
                        bundle.getInt(
                            l3.Cue.KEY_RUBY_POSITION
                        )
                    else
                        Int.MIN_VALUE
                // Unlike most fields, ruby size and vertical type default to 0 instead of an unset
                // marker.
                val rubySize =
                    if (bundle.containsKey(l3.Cue.KEY_RUBY_SIZE)) bundle.getFloat(l3.Cue.KEY_RUBY_SIZE) else 0f
                val verticalType =
                    if (bundle.containsKey(l3.Cue.KEY_VERTICAL_TYPE))
                        bundle.getInt(
                            l3.Cue.KEY_VERTICAL_TYPE
                        )
                    else
                        0
                // Text size type is passed before text size here, while line and position pass the
                // value before its type; the order has to match the l3.Cue constructor.
                return l3.Cue(
                    text, textAlignment, multiRowAlignment, bitmap,
                    line, lineType, lineAnchor, position, positionAnchor,
                    textSizeType, textSize,
                    paddingProportion, bitmapHeight, windowColorSet, windowColor,
                    rubyPosition, rubySize, verticalType
                )
            }

            28 -> {
                // A cue with neither text nor bitmap still yields a bundle holding every layout
                // field.
                val cue = input as l3.Cue
                val bitmap = cue.bitmap
                val bundle = Bundle()
                val text = cue.text
                if (text != null) {
                    bundle.putCharSequence(l3.Cue.KEY_TEXT, text)
                    // Spans are collected only from Spanned text; plain CharSequence text is
                    // stored without any span list.
                    if (text is Spanned) {
                        val spanned = text
                        val spanBundles =
                            ArrayList<Bundle?>()
                        // getSpans over the full length finds every span of the class; the codes 1
                        // to 4 passed to toBundle are the type numbers kind 27 switches on.
                        for (span in spanned.getSpans(
                            0, spanned.length,
                            l3.FontSpan::class.java
                        )) {
                            val fontSpanBundle = Bundle()
                            fontSpanBundle.putString(l3.FontSpan.KEY_FAMILY, span.family)
                            fontSpanBundle.putInt(l3.FontSpan.KEY_STYLE, span.style)
                            spanBundles.add(
                                l3.CueSpan.toBundle(
                                    spanned, span, 1,
                                    fontSpanBundle
                                )
                            )
                        }
                        for (span in spanned.getSpans(
                            0, spanned.length,
                            l3.ColorSpan::class.java
                        )) {
                            val colorSpanBundle = Bundle()
                            colorSpanBundle.putInt(l3.ColorSpan.KEY_COLOR, span.color)
                            colorSpanBundle.putInt(l3.ColorSpan.KEY_BACKGROUND_COLOR, span.backgroundColor)
                            colorSpanBundle.putInt(l3.ColorSpan.KEY_EMPHASIS, span.emphasis)
                            spanBundles.add(
                                l3.CueSpan.toBundle(
                                    spanned, span, 2,
                                    colorSpanBundle
                                )
                            )
                        }
                        for (span in spanned.getSpans(
                            0, spanned.length,
                            l3.MarkerSpan::class.java
                        )) {
                            // Marker spans get a null data bundle because kind 27 rebuilds them
                            // from range and flags alone.
                            spanBundles.add(
                                l3.CueSpan.toBundle(
                                    spanned, span, 3,
                                    null
                                )
                            )
                        }
                        for (span in spanned.getSpans(
                            0, spanned.length,
                            l3.UrlSpan::class.java
                        )) {
                            val urlSpanBundle = Bundle()
                            urlSpanBundle.putString(l3.UrlSpan.KEY_URL, span.url)
                            spanBundles.add(
                                l3.CueSpan.toBundle(
                                    spanned, span, 4,
                                    urlSpanBundle
                                )
                            )
                        }
                        // The span list is left out when no span of the four types is found, and
                        // kind 27 then restores the text without spans.
                        if (!spanBundles.isEmpty()) {
                            bundle.putParcelableArrayList(l3.Cue.KEY_SPANS, spanBundles)
                        }
                    }
                }
                // Every layout field is written, including unset markers such as -Float.MAX_VALUE,
                // so the containsKey checks in kind 27 always pass for bundles from here and the
                // markers come back unchanged.
                bundle.putSerializable(l3.Cue.KEY_TEXT_ALIGNMENT, cue.textAlignment)
                bundle.putSerializable(l3.Cue.KEY_MULTI_ROW_ALIGNMENT, cue.multiRowAlignment)
                bundle.putFloat(l3.Cue.KEY_LINE, cue.line)
                bundle.putInt(l3.Cue.KEY_LINE_TYPE, cue.lineType)
                bundle.putInt(l3.Cue.KEY_LINE_ANCHOR, cue.lineAnchor)
                bundle.putFloat(l3.Cue.KEY_POSITION, cue.position)
                bundle.putInt(l3.Cue.KEY_POSITION_ANCHOR, cue.positionAnchor)
                bundle.putInt(l3.Cue.KEY_TEXT_SIZE_TYPE, cue.textSizeType)
                bundle.putFloat(l3.Cue.KEY_TEXT_SIZE, cue.textSize)
                bundle.putFloat(l3.Cue.KEY_PADDING_PROPORTION, cue.paddingProportion)
                bundle.putFloat(l3.Cue.KEY_BITMAP_HEIGHT, cue.bitmapHeight)
                // The flag and the colour are both always written, so kind 27 restores
                // windowColorSet exactly as the cue had it.
                bundle.putBoolean(l3.Cue.KEY_WINDOW_COLOR_SET, cue.windowColorSet)
                bundle.putInt(l3.Cue.KEY_WINDOW_COLOR, cue.windowColor)
                bundle.putInt(l3.Cue.KEY_RUBY_POSITION, cue.rubyPosition)
                bundle.putFloat(l3.Cue.KEY_RUBY_SIZE, cue.rubySize)
                bundle.putInt(l3.Cue.KEY_VERTICAL_TYPE, cue.verticalType)
                // The bitmap is stored as encoded PNG bytes instead of a parcelable, which kind 27
                // reads back through decodeByteArray. The PNG format ignores the quality argument,
                // so 0 loses no detail, and the compress result is handed to
                // d9.Preconditions.checkState.
                if (bitmap != null) {
                    val stream = ByteArrayOutputStream()
                    d9.Preconditions.checkState(
                        bitmap.compress(
                            Bitmap.CompressFormat.PNG, 0,
                            stream
                        )
                    )
                    bundle.putByteArray(l3.Cue.KEY_BITMAP_BYTES, stream.toByteArray())
                }
                return bundle
            }

            else -> {
                // The input must be an h5.Timestamp, otherwise ClassCastException is thrown.
                val timestamp: Long = (input as h5.Timestamp).value
                // Only this exact value is mapped to 0; every other value, Long.MIN_VALUE
                // included, is returned unchanged.
                return if (timestamp == -9223372036854775807L) 0L else timestamp
            }
        }
    }

    override fun b(value: aa.b_2) {
    }

    /**
     * In each branch the argument casts run outside the try, so a wrong argument type throws to
     * the caller instead of becoming an error reply; only failures inside the try are sent back as
     * the three-element list.
     */
    override fun onMessage(arguments: Any?, reply: hb.Reply<Any?>) {
        when (kind) {
            12 -> {
                val args = arguments as List<Any?>
                // args[0] must be a k0.Camera; the reply carries whatever cameraInfo() returns.
                val camera = args.get(0) as k0.Camera
                reply.send(
                    try {
                        Replies.success(camera.cameraInfo())
                    } catch (throwable: Throwable) {
                        // A ge.ApiError supplies its own three fields. Any other throwable gives its
                        // simple class name, its toString, and a string with the cause and full
                        // stack trace.
                        if (throwable is ge.ApiError) {
                            listOf(
                                throwable.code,
                                throwable.message,
                                throwable.details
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
                // The camera state is wrapped in a TypedObservable tagged CAMERA_STATE, so the
                // receiver can tell it apart from the zoom state that kind 14 sends.
                val cameraInfo = args.get(0) as CameraInfo
                reply.send(
                    try {
                        Replies.success(
                            (TypedObservable(
                                cameraInfo.cameraState,
                                ObservableType.CAMERA_STATE
                            ))
                        )
                    } catch (throwable: Throwable) {
                        if (throwable is ge.ApiError) {
                            listOf(
                                throwable.code,
                                throwable.message,
                                throwable.details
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
                // Same pattern as kind 13, but the zoom state is tagged ZOOM_STATE.
                val cameraInfo = args.get(0) as CameraInfo
                reply.send(
                    try {
                        Replies.success(
                            (TypedObservable(
                                cameraInfo.zoomState,
                                ObservableType.ZOOM_STATE
                            ))
                        )
                    } catch (throwable: Throwable) {
                        if (throwable is ge.ApiError) {
                            listOf(
                                throwable.code,
                                throwable.message,
                                throwable.details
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
                val builder = args.get(0) as c0.RequestBuilder
                val key = args.get(1) as CaptureRequest.Key<*>
                reply.send(
                    try {
                        // The option is built from the CaptureRequest key in args[1], and looking
                        // it up with a null default makes an unset option reply success(null)
                        // instead of failing.
                        val option = a.CaptureRequestOptions.createOption(key)
                        Replies.success(
                            builder.options.get(option, null)
                        )
                    } catch (throwable: Throwable) {
                        if (throwable is ge.ApiError) {
                            listOf(
                                throwable.code,
                                throwable.message,
                                throwable.details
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
                val imageProxy = args.get(0) as ImageProxy
                reply.send(
                    try {
                        // planes() is turned into a List before replying.
                        Replies.success(imageProxy.planes().asList())
                    } catch (throwable: Throwable) {
                        if (throwable is ge.ApiError) {
                            listOf(
                                throwable.code,
                                throwable.message,
                                throwable.details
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
                val imageProxy = args.get(0) as ImageProxy
                reply.send(
                    try {
                        // The reply is sent only after close() returns; if close throws, the error
                        // list is sent instead of success(null).
                        imageProxy.close()
                        Replies.success(null)
                    } catch (throwable: Throwable) {
                        if (throwable is ge.ApiError) {
                            listOf(
                                throwable.code,
                                throwable.message,
                                throwable.details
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
                // Both timestamps arrive as Long and the planes as any List; a different element
                // type fails the cast before the try.
                val frameNanos = args.get(0) as Long
                val exposureNanos = args.get(1) as Long
                val planes = args.get(2) as List<*>
                reply.send(
                    try {
                        Replies.success(FrameData.create(frameNanos, exposureNanos, planes))
                    } catch (throwable: Throwable) {
                        if (throwable is ge.ApiError) {
                            listOf(
                                throwable.code,
                                throwable.message,
                                throwable.details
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
                val point = args.get(0) as MeteringPoint
                reply.send(
                    try {
                        // Numbers cross the message boundary as Double, so the Float size is
                        // widened before replying.
                        Replies.success(point.size.toDouble())
                    } catch (throwable: Throwable) {
                        if (throwable is ge.ApiError) {
                            listOf(
                                throwable.code,
                                throwable.message,
                                throwable.details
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
                val factory = args.get(0) as k0.MeteringPointFactory
                // Coordinates arrive as Double and are narrowed to Float for createPoint.
                val x = (args.get(1) as Double).toFloat()
                val y = (args.get(2) as Double).toFloat()
                reply.send(
                    try {
                        // Kind 20 always uses the fixed size 0.15, where kind 21 takes the size
                        // from args[3].
                        Replies.success(
                            factory.createPoint(x, y, 0.15f)
                        )
                    } catch (throwable: Throwable) {
                        if (throwable is ge.ApiError) {
                            listOf(
                                throwable.code,
                                throwable.message,
                                throwable.details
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
                val factory = args.get(0) as k0.MeteringPointFactory
                val x = (args.get(1) as Double).toFloat()
                val y = (args.get(2) as Double).toFloat()
                val size = (args.get(3) as Double).toFloat()
                reply.send(
                    try {
                        Replies.success(
                            factory.createPoint(x, y, size)
                        )
                    } catch (throwable: Throwable) {
                        if (throwable is ge.ApiError) {
                            listOf(
                                throwable.code,
                                throwable.message,
                                throwable.details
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
                // Every kind not listed above lands here, and it expects a d1.Selector as the
                // first argument.
                val args = arguments as List<Any?>
                val selector = args.get(0) as d1.Selector
                reply.send(
                    try {
                        Replies.success(
                            selector
                                .value
                        )
                    } catch (throwable: Throwable) {
                        if (throwable is ge.ApiError) {
                            listOf(
                                throwable.code,
                                throwable.message,
                                throwable.details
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
     * returns ga.MainThreadExecutor.INSTANCE.
     */
    override fun create(container: fa.ComponentContainer): Any {
        // Each cast throws ClassCastException if the stored executor is not a
        // ScheduledExecutorService; any kind other than 8, 9 and 10 gives the main-thread executor
        // regardless of the container, which is never read.
        when (kind) {
            8 -> return ExecutorsRegistrar.a.get() as ScheduledExecutorService
            9 -> return ExecutorsRegistrar.c.get() as ScheduledExecutorService
            10 -> return ExecutorsRegistrar.b.get() as ScheduledExecutorService
            else -> {
                return ga.MainThreadExecutor.INSTANCE
            }
        }
    }

    override fun d(provider: jb.b_2<Any>) {
    }

    /**
     * On success, the value of the da.TaskResult result is returned. On failure, a pb.NullResultException exception yields
     * null and any other exception is rethrown.
     */
    override fun then(task: Task<Any?>): Any? {
        // A successful result must be a da.TaskResult, otherwise the cast throws
        // ClassCastException inside then.
        if (task.isSuccessful()) {
            return (task.getResult() as da.TaskResult).value
        }

        // A cancelled task has no exception, so this is null. It fails the pb.NullResultException check, and `!!`
        // then throws NullPointerException.
        val exception = task.getException()

        // Any exception other than pb.NullResultException reaches the caller unchanged, so only
        // that one type is turned into a null result.
        if (exception !is pb.NullResultException) {
            throw exception!!
        }

        return null
    }

    companion object {
        @JvmStatic
        fun getSigningInfo(info: PackageInfo): SigningInfo? {
            // Returns the package's signing information as stored on the PackageInfo, which can be
            // null when it is absent.
            return info.signingInfo
        }

        @JvmStatic
        fun toAudioFocusRequest(value: Any?): AudioFocusRequest? {
            // A plain cast: null passes through as null and a value of any other type throws
            // ClassCastException.
            return value as AudioFocusRequest?
        }
    }
}
