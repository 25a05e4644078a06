package app.camera

import app.camerax.CameraInstance
import app.channels.PigeonCodec
import app.messaging.Messenger
import camera.CameraInfoProxyApi
import camera.CameraProxyApi
import futures.CompleterResolver
import futures.FutureCompleter
import java.util.IdentityHashMap

/** Shared state of the camera proxy APIs: the instance manager and the channel to Dart. */
class CameraApiRegistrar(val messenger: Messenger, var ignoreCallsToDart: Boolean = false) {
    val instanceManager = InstanceManager()

    fun getCodec(): PigeonCodec = PigeonCodec.INSTANCE
}

/** Two-way identity map of the objects both sides know by id. */
class InstanceManager {
    private val byId = HashMap<Long, Any>()
    private val ids = IdentityHashMap<Any, Long>()
    private var nextHostId = MIN_HOST_ID

    fun addInstance(id: Long, instance: Any) {
        require(id !in byId) { "Identifier has already been added: $id" }
        byId[id] = instance
        ids[instance] = id
    }

    fun containsInstance(instance: Any) = ids.containsKey(instance)

    fun getInstance(id: Long): Any? = byId[id]

    fun addHostCreatedInstance(instance: Any): Long = nextHostId++.also { addInstance(it, instance) }

    companion object {
        // Ids the Dart side creates stay below this.
        const val MIN_HOST_ID = 65536L
    }
}

class CallbackHolder(val callback: ResultCallback) : CameraInfoProxyApi, CameraProxyApi {
    override val registrar get() = callback
}

class ResultDispatch {
    companion object {
        @JvmStatic
        fun complete(value: Any?, callback: ResultCallback) = callback.onResult(Result.success(value))

        @JvmStatic
        fun fail(t: Throwable, callback: ResultCallback) = callback.onResult(Result.failure(t))
    }
}

/** Completes a new future for [target]; kind 21: the camera's shutdown releases it first. */
class ResolverAdapter(val target: Any?, val kind: Int) : CompleterResolver {
    override fun attachCompleter(completer: FutureCompleter): Any? {
        (target as CameraInstance).release()
        completer.set(null)
        return "CameraX shutdown"
    }
}
