/*
 * Routes callbacks from many unrelated interfaces through one class. Each instance holds a target
 * object and an integer kind. Every overridden method casts target to the type it expects, and
 * methods with several cases switch on kind to pick a branch. A kind or target that does not match
 * the interface being called fails at the cast. Channel branches register entries with an instance
 * manager and send a reply list, and reply branches unpack a code, message and details list into a
 * ChannelError. Other methods wrap reflective construction, future completers, renderer arrays and
 * query result decoding.
 */
package app.dispatch

import actions.ActionCallback
import android.os.Handler
import android.util.Log
import android.util.Range
import app.task.OutputListener
import app.task.RenderUnit
import app.task.RenderUnitFactory
import bridge.MessageReply
import camera.CameraApiHandler
import camera.CameraInfoProxyApi
import camera.CameraProxyApi
import camera.ChannelError
import camera.ProxyInstance
import channels.IncomingMessageHandler
import channels.ReplyCallback
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.firebase.storage.StorageRegistrar
import components.ComponentCreator
import components.DependencyContainer
import construction.Allocators
import construction.InstanceConstructor
import continuations.ResumableTask
import datastore.QueryClient
import errors.ErrorCode
import errors.ServiceException
import functions.VoidFunction
import futures.CompleterResolver
import futures.FutureCompleter
import instances.InstanceReference
import keyevents.KeyEventResponse
import lambdas.CallbackFunction
import lists.ListFactory
import media.ExtraRenderer
import media.RendererSetup
import proto.QueryResponse
import reflect.ReflectionSupport
import registry.RestrictedContainer
import relay.RendererDispatcher
import results.PendingFuture
import surfaces.SettableFutureHolder
import surfaces.SurfaceOutputHandle
import transforms.AsyncTransform
import util.ListHelpers
import util.ResultHelpers
import values.UnitValue
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException
import java.util.Arrays
import org.json.JSONException
import org.json.JSONObject

/**
 * 多个回调接口的共用实现,kind 决定各回调方法执行哪一分支。
 */
class CallbackDispatcher(
    val target: Any?,
    val kind: Int,
) : ActionCallback, CompleterResolver, IncomingMessageHandler, Continuation<Any?, Any?>,
    InstanceConstructor, ComponentCreator, RenderUnitFactory, AsyncTransform, VoidFunction, ReplyCallback {

    /**
     * Delegates to a RendererDispatcher created with kind 21 over the setup's base, then appends
     * one ExtraRenderer. The result is therefore always one element longer than what the delegate
     * returns: three delegated renderers yield four.
     */
    override fun createRenderers(
        handler: Handler,
        sessionConfig: OutputListener,
        cameraInfo: OutputListener,
        previewStabilization: OutputListener,
        videoStabilization: OutputListener,
    ): Array<RenderUnit> {
        // target must be a RendererSetup. It supplies both the base for the delegate and the
        // argument for the ExtraRenderer.
        val b = target as RendererSetup
        val renderers = RendererDispatcher(b.base, 21)
            .createRenderers(handler, sessionConfig, cameraInfo, previewStabilization, videoStabilization)
        // Arrays.copyOf keeps the delegated renderers in order and adds one null slot at index
        // renderers.size, which the next line fills. If the delegate returns an empty array, the
        // result holds only the ExtraRenderer.
        val extended = Arrays.copyOf(renderers, renderers.size + 1)
        extended[renderers.size] = ExtraRenderer(b)
        return extended
    }

    /**
     * Passes the input straight to the target function and casts its result to the non-null
     * PendingFuture type, so a null or differently typed result throws here.
     */
    override fun apply(t: Any?): PendingFuture = (target as FutureFunction).invoke(t) as PendingFuture

    /**
     * Kind 17 registers a new ProxyInstance under the identifier in the first argument. Any other
     * kind registers an integer Range built from the second and third arguments. Once addInstance
     * has been reached, exactly one reply is sent: a one-element list holding null on success, or
     * a three-element error list.
     */
    override fun handleMessage(message: Any?, reply: MessageReply) {
        when (kind) {
            17 -> {
                val b = target as CameraApiHandler
                // These casts sit outside the try, so a message that is not a list with a Long
                // first element throws out of handleMessage instead of producing an error reply.
                val o2 = (message as List<*>)[0]
                val longValue = o2 as Long
                val list: List<*> = try {
                    // Any Throwable thrown by addInstance is caught below and turned into an error
                    // reply rather than propagating.
                    b.registrar.instanceManager.addInstance(longValue, ProxyInstance(b))
                    // A single null element tells the caller the call succeeded.
                    ListHelpers.singletonListOf(null)
                } catch (e: Throwable) {
                    // A ChannelError already carries code, message and details, so those are
                    // forwarded unchanged as the three error fields.
                    if (e is ChannelError) {
                        ListFactory.of(e.code, e.detailMessage, e.details)
                    } else {
                        // Other throwables use the class's simple name as the code and toString()
                        // as the message. The details are whatever k builds from the labelled
                        // cause and stack trace text.
                        ListFactory.of(
                            e.javaClass.simpleName,
                            e.toString(),
                            com.google.android.recaptcha.internal.a_2.k(
                                "Cause: ", e.cause,
                                ", Stacktrace: ", Log.getStackTraceString(e)
                            )
                        )
                    }
                }
                // The send comes after the try, so success and failure share one reply path.
                reply.send(list)
            }
            else -> {
                val b = target as CameraApiHandler
                val args = message as List<*>
                // Arguments arrive as identifier, lower bound and upper bound, each as a Long.
                val longValue = args[0] as Long
                val longValue1 = args[1] as Long
                val longValue2 = args[2] as Long
                val list1: List<*> = try {
                    // toInt() keeps only the low 32 bits, so a bound above Int.MAX_VALUE wraps.
                    // Range throws IllegalArgumentException when lower exceeds upper, and that is
                    // reported like any other failure. For example, arguments [5, 10, 30] register
                    // Range(10, 30) under identifier 5.
                    b.registrar.instanceManager.addInstance(
                        longValue,
                        Range(longValue1.toInt(), longValue2.toInt())
                    )
                    ListHelpers.singletonListOf(null)
                } catch (e: Throwable) {
                    if (e is ChannelError) {
                        ListFactory.of(e.code, e.detailMessage, e.details)
                    } else {
                        ListFactory.of(
                            e.javaClass.simpleName,
                            e.toString(),
                            com.google.android.recaptcha.internal.a_2.k(
                                "Cause: ", e.cause,
                                ", Stacktrace: ", Log.getStackTraceString(e)
                            )
                        )
                    }
                }
                // The Range case follows the same reply contract as kind 17.
                reply.send(list1)
            }
        }
    }

    /**
     * The input must be a RestrictedContainer, or the cast throws before StorageRegistrar.a is
     * reached.
     */
    override fun create(input: DependencyContainer): Any? =
        StorageRegistrar.a(target as StorageRegistrar, input as RestrictedContainer)

    /**
     * Resumes the suspended task with the unit value as its result.
     */
    override fun runAction() {
        (target as ResumableTask).resume(UnitValue.INSTANCE)
    }

    /**
     * Kind 3 reads the handled flag of a key event. Every other kind checks whether the reply is
     * an error list or signals a missing connection. Those kinds either log an identifier or
     * report for one named proxy type through the registrar.
     */
    override fun handleReply(reply: Any?) {
        when (kind) {
            3 -> {
                val t = target as KeyEventResponse
                // Defaults to false, so a null reply or a JSON parse failure still reports the
                // event as not handled.
                var handled = false
                if (reply != null) {
                    try {
                        // getBoolean throws JSONException when the key is missing or is not a
                        // boolean, and the catch below handles that. A reply that is not a
                        // JSONObject fails the cast, and that ClassCastException is not caught.
                        handled = (reply as JSONObject).getBoolean("handled")
                    } catch (e: JSONException) {
                        Log.e("KeyEventChannel", "Unable to unpack JSON message: $e")
                    }
                }
                // The responder is called once on every path that gets past the cast.
                t.responder.h(handled)
            }
            16 -> {
                // The identifier is read up front so both branches can name it in their log
                // message.
                val b = (target as InstanceReference).identifier
                // A List reply means the call reached the other side, and only a list with more
                // than one element carries an error. A non-list reply, including null, is treated
                // as no connection.
                if (reply is List<*>) {
                    if (reply.size > 1) {
                        val s = reply[0] as String
                        val s1 = reply[1] as String
                        // Index 2 holds the optional details and may be null.
                        val s2 = reply[2] as String?
                        ResultHelpers.createFailure(ChannelError(s, s1, s2))
                        // Both branches log the same text, so the log alone does not show whether
                        // the cause was an error reply or no connection.
                        Log.e(
                            "PigeonProxyApiRegistrar",
                            "Failed to remove Dart strong reference with identifier: " + b
                        )
                    }
                } else {
                    ResultHelpers.createFailure(
                        ChannelError(
                            "channel-error",
                            "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.PigeonInternalInstanceManager.removeStrongReference'.",
                            ""
                        )
                    )
                    Log.e(
                        "PigeonProxyApiRegistrar",
                        "Failed to remove Dart strong reference with identifier: " + b
                    )
                }
            }
            // Kinds 18 to 26, 28 and the else branch share one shape. They differ only in the
            // proxy type name and in whether target is a CameraProxyApi or a CameraInfoProxyApi.
            // Each reads the registrar from its target.
            18 -> {
                val b = (target as CameraProxyApi).registrar
                if (reply is List<*>) {
                    if (reply.size > 1) {
                        // An error list becomes a ChannelError, which is passed to u along with
                        // the type name and the registrar.
                        val s = reply[0] as String
                        val s1 = reply[1] as String
                        val s2 = reply[2] as String?
                        com.google.android.recaptcha.internal.a_2.u(ChannelError(s, s1, s2), "AspectRatioStrategy", b)
                    }
                } else {
                    // With no list reply, y receives the channel-error code and a message naming
                    // this type's pigeon_newInstance channel. It also gets empty details, the type
                    // name and the registrar.
                    com.google.android.recaptcha.internal.a_2.y(
                        "channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.AspectRatioStrategy.pigeon_newInstance'.",
                        "", "AspectRatioStrategy", b
                    )
                }
            }
            // Same shape as kind 18, for the Camera type, still with a CameraProxyApi target.
            19 -> {
                val b = (target as CameraProxyApi).registrar
                if (reply is List<*>) {
                    if (reply.size > 1) {
                        val s = reply[0] as String
                        val s1 = reply[1] as String
                        val s2 = reply[2] as String?
                        com.google.android.recaptcha.internal.a_2.u(ChannelError(s, s1, s2), "Camera", b)
                    }
                } else {
                    com.google.android.recaptcha.internal.a_2.y(
                        "channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.Camera.pigeon_newInstance'.",
                        "", "Camera", b
                    )
                }
            }
            20 -> {
                val b = (target as CameraProxyApi).registrar
                if (reply is List<*>) {
                    if (reply.size > 1) {
                        val s = reply[0] as String
                        val s1 = reply[1] as String
                        val s2 = reply[2] as String?
                        com.google.android.recaptcha.internal.a_2.u(ChannelError(s, s1, s2), "Camera2CameraControl", b)
                    }
                } else {
                    com.google.android.recaptcha.internal.a_2.y(
                        "channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.Camera2CameraControl.pigeon_newInstance'.",
                        "", "Camera2CameraControl", b
                    )
                }
            }
            // From this kind the target is a CameraInfoProxyApi, while 24 and 26 switch back to
            // CameraProxyApi.
            21 -> {
                val b = (target as CameraInfoProxyApi).registrar
                if (reply is List<*>) {
                    if (reply.size > 1) {
                        val s = reply[0] as String
                        val s1 = reply[1] as String
                        val s2 = reply[2] as String?
                        com.google.android.recaptcha.internal.a_2.u(ChannelError(s, s1, s2), "Camera2CameraInfo", b)
                    }
                } else {
                    com.google.android.recaptcha.internal.a_2.y(
                        "channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.Camera2CameraInfo.pigeon_newInstance'.",
                        "", "Camera2CameraInfo", b
                    )
                }
            }
            22 -> {
                val b = (target as CameraInfoProxyApi).registrar
                if (reply is List<*>) {
                    if (reply.size > 1) {
                        val s = reply[0] as String
                        val s1 = reply[1] as String
                        val s2 = reply[2] as String?
                        com.google.android.recaptcha.internal.a_2.u(ChannelError(s, s1, s2), "CameraCharacteristics", b)
                    }
                } else {
                    com.google.android.recaptcha.internal.a_2.y(
                        "channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.CameraCharacteristics.pigeon_newInstance'.",
                        "", "CameraCharacteristics", b
                    )
                }
            }
            23 -> {
                val b = (target as CameraInfoProxyApi).registrar
                if (reply is List<*>) {
                    if (reply.size > 1) {
                        val s = reply[0] as String
                        val s1 = reply[1] as String
                        val s2 = reply[2] as String?
                        com.google.android.recaptcha.internal.a_2.u(ChannelError(s, s1, s2), "CameraCharacteristicsKey", b)
                    }
                } else {
                    com.google.android.recaptcha.internal.a_2.y(
                        "channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.CameraCharacteristicsKey.pigeon_newInstance'.",
                        "", "CameraCharacteristicsKey", b
                    )
                }
            }
            // Kind 24 reads its registrar from a CameraProxyApi even though its neighbours 23 and
            // 25 use CameraInfoProxyApi.
            24 -> {
                val b = (target as CameraProxyApi).registrar
                if (reply is List<*>) {
                    if (reply.size > 1) {
                        val s = reply[0] as String
                        val s1 = reply[1] as String
                        val s2 = reply[2] as String?
                        com.google.android.recaptcha.internal.a_2.u(ChannelError(s, s1, s2), "CameraControl", b)
                    }
                } else {
                    com.google.android.recaptcha.internal.a_2.y(
                        "channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.CameraControl.pigeon_newInstance'.",
                        "", "CameraControl", b
                    )
                }
            }
            25 -> {
                val b = (target as CameraInfoProxyApi).registrar
                if (reply is List<*>) {
                    if (reply.size > 1) {
                        val s = reply[0] as String
                        val s1 = reply[1] as String
                        val s2 = reply[2] as String?
                        com.google.android.recaptcha.internal.a_2.u(ChannelError(s, s1, s2), "CameraInfo", b)
                    }
                } else {
                    com.google.android.recaptcha.internal.a_2.y(
                        "channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.CameraInfo.pigeon_newInstance'.",
                        "", "CameraInfo", b
                    )
                }
            }
            26 -> {
                val b = (target as CameraProxyApi).registrar
                if (reply is List<*>) {
                    if (reply.size > 1) {
                        val s = reply[0] as String
                        val s1 = reply[1] as String
                        val s2 = reply[2] as String?
                        com.google.android.recaptcha.internal.a_2.u(ChannelError(s, s1, s2), "CameraIntegerRange", b)
                    }
                } else {
                    com.google.android.recaptcha.internal.a_2.y(
                        "channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.CameraIntegerRange.pigeon_newInstance'.",
                        "", "CameraIntegerRange", b
                    )
                }
            }
            // Kind 27 has no case of its own, so it skips from 26 to here and falls to the else
            // branch.
            28 -> {
                val b = (target as CameraInfoProxyApi).registrar
                if (reply is List<*>) {
                    if (reply.size > 1) {
                        val s = reply[0] as String
                        val s1 = reply[1] as String
                        val s2 = reply[2] as String?
                        com.google.android.recaptcha.internal.a_2.u(ChannelError(s, s1, s2), "CameraPermissionsError", b)
                    }
                } else {
                    com.google.android.recaptcha.internal.a_2.y(
                        "channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.CameraPermissionsError.pigeon_newInstance'.",
                        "", "CameraPermissionsError", b
                    )
                }
            }
            else -> {
                // Every kind without its own case, such as 17 or 27, lands here and is handled as
                // CameraSelector with a CameraInfoProxyApi target.
                val b = (target as CameraInfoProxyApi).registrar
                if (reply is List<*>) {
                    if (reply.size > 1) {
                        val s = reply[0] as String
                        val s1 = reply[1] as String
                        val s2 = reply[2] as String?
                        com.google.android.recaptcha.internal.a_2.u(ChannelError(s, s1, s2), "CameraSelector", b)
                    }
                } else {
                    com.google.android.recaptcha.internal.a_2.y(
                        "channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.CameraSelector.pigeon_newInstance'.",
                        "", "CameraSelector", b
                    )
                }
            }
        }
    }

    /**
     * Void has no instances, so the cast passes only when the function returns null. Any other
     * result throws ClassCastException.
     */
    override fun applyVoid(t: Any?): Any? = (target as CallbackFunction).invoke(t) as Void?

    override fun createInstance(): Any? = when (kind) {
        // Kind 7 calls a held no-argument Constructor reflectively. Any other kind falls back to
        // the default allocator for a raw Class.
        7 -> {
            val ctor = target as Constructor<*>
            try {
                // Each reflective failure is rethrown as a RuntimeException whose message names
                // the constructor.
                ctor.newInstance()
            } catch (e: InstantiationException) {
                throw RuntimeException(
                    "Failed to invoke constructor '" + ReflectionSupport.describeConstructor(ctor) + "' with no args",
                    e
                )
            } catch (e: InvocationTargetException) {
                // The wrapped cause is attached instead of the wrapper, so the stack trace shows
                // the exception the constructor itself threw.
                throw RuntimeException(
                    "Failed to invoke constructor '" + ReflectionSupport.describeConstructor(ctor) + "' with no args",
                    e.cause
                )
            } catch (e: IllegalAccessException) {
                // Access failures get a message of their own rather than the generic one used for
                // the other two cases.
                throw RuntimeException(
                    "Unexpected IllegalAccessException occurred (Gson 2.12.0). Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.",
                    e
                )
            }
        }
        else -> {
            val rawType = target as Class<*>
            try {
                // Any exception from the allocator becomes a RuntimeException that suggests
                // registering a creator or adding a no-args constructor.
                Allocators.DEFAULT.newInstance(rawType)
            } catch (e: Exception) {
                throw RuntimeException(
                    "Unable to create instance of " + rawType +
                        ". Registering an InstanceCreator or a TypeAdapter for this type, " +
                        "or adding a no-args constructor may fix this problem.",
                    e
                )
            }
        }
    }

    /**
     * Stores the completer on the target and returns a descriptive label string. Kind 1 sets it on
     * a SettableFutureHolder and includes the holder's hashCode in the label. Any other kind sets
     * it as the close completer of a SurfaceOutputHandle.
     */
    override fun attachCompleter(completer: FutureCompleter): Any? = when (kind) {
        1 -> {
            val t = target as SettableFutureHolder
            // The completer is assigned before the label is built, so it is already set by the
            // time this method returns.
            t.completer = completer
            "SettableFuture hashCode: " + t.hashCode()
        }
        else -> {
            (target as SurfaceOutputHandle).closeCompleter = completer
            "SurfaceOutputImpl close future complete"
        }
    }

    /**
     * Continuation for a query task. A failure rethrows the task's exception, and a success
     * decodes each result entry against the response's read time.
     */
    override fun then(task: Task<Any?>): Any? {
        val b = target as QueryClient
        val serializer = b.serializer
        // An UNAUTHENTICATED ServiceException first invalidates the credentials token. The
        // exception is still rethrown afterwards, so the caller sees the failure.
        if (!task.isSuccessful) {
            if (task.exception is ServiceException &&
                (task.exception as ServiceException).code == ErrorCode.UNAUTHENTICATED
            ) {
                b.credentials.invalidateToken()
            }
            // The !! asserts that a failed task carries an exception. If none is set, a
            // NullPointerException is thrown instead.
            throw task.exception!!
        }
        val result = task.result as QueryResponse
        // The version is decoded once from the read time and shared by every entry.
        val version = MessageReply.decodeVersion(result.readTime())
        val w = result.resultCount()
        // Sized to the result count so the loop never grows it, and a count of zero gives an empty
        // list. A count of 3 decodes entries 0, 1 and 2, in that order.
        val list = ArrayList<Any?>(w)
        for (i2 in 0 until w) {
            list.add(MessageReply.decodeEntry(result.resultAt(i2), version))
        }
        return list
    }
}
