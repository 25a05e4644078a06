package app.dispatch2

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import java.io.IOException
import java.util.ArrayDeque
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

private const val ACTION = "com.google.android.c2dm.intent.REGISTER"
private const val SERVICE_PACKAGE = "com.google.android.gms"
private const val TIMEOUT_SECONDS = 30L

private const val IDLE = 0
private const val BINDING = 1
private const val CONNECTED = 2
private const val DEAD = 3

/**
 * One binding to the messaging service of a kind-0 holder. Requests queue until the service is
 * connected and complete by reply id; a failure fails them all and leaves the connection dead, as
 * does unbinding once nothing is left to send or await.
 */
class Connection(private val holder: TaggedHolder) : ServiceConnection {
    private var state = IDLE
    private var service: Messenger? = null
    private val queued = ArrayDeque<Request>()
    private val pending = HashMap<Int, Request>()
    private val replies = Messenger(Handler(Looper.getMainLooper()) { onReply(it); true })

    // The holder's fields are set after this object is made, so they are read on use.
    private val context get() = holder.primary as Context

    /** False only when this connection is dead and the request must go to a fresh one. */
    @Synchronized
    fun trySend(request: Request): Boolean {
        if (state == DEAD) return false
        queued.add(request)
        (holder.secondary as ScheduledExecutorService)
            .schedule({ timeout(request.id) }, TIMEOUT_SECONDS, TimeUnit.SECONDS)
        if (state == IDLE) {
            state = BINDING
            val bound = try {
                context.bindService(Intent(ACTION).setPackage(SERVICE_PACKAGE), this, Context.BIND_AUTO_CREATE)
            } catch (e: SecurityException) {
                false
            }
            if (!bound) {
                val error = IOException("Unable to bind to service")
                die().forEach { it.fail(error) }
            }
        } else if (state == CONNECTED) {
            sendQueued()
        }
        return true
    }

    @Synchronized
    override fun onServiceConnected(name: ComponentName?, binder: IBinder) {
        if (state != BINDING) return
        service = Messenger(binder)
        state = CONNECTED
        sendQueued()
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        val error = IOException("Service disconnected")
        synchronized(this) { die() }.forEach { it.fail(error) }
    }

    private fun sendQueued() {
        while (queued.isNotEmpty()) {
            val request = queued.poll()!!
            pending[request.id] = request
            val message = Message.obtain(null, request.what, request.id, 0)
            message.data = request.data
            message.replyTo = replies
            try {
                service!!.send(message)
            } catch (e: RemoteException) {
                val error = IOException(e)
                die().forEach { it.fail(error) }
                return
            }
        }
    }

    private fun onReply(message: Message) {
        val request = synchronized(this) { pending.remove(message.arg1).also { unbindIfIdle() } }
        request?.complete(message.data)
    }

    private fun timeout(id: Int) {
        val request = synchronized(this) {
            (pending.remove(id) ?: queued.firstOrNull { it.id == id }?.also { queued.remove(it) })
                .also { unbindIfIdle() }
        }
        request?.fail(IOException("TIMEOUT"))
    }

    /** Goes dead and unbinds; returns the requests the caller fails (outside the lock where it can). */
    private fun die(): List<Request> {
        if (state == DEAD) return emptyList()
        state = DEAD
        val failed = queued + pending.values
        queued.clear()
        pending.clear()
        unbind()
        return failed
    }

    private fun unbindIfIdle() {
        if (state == CONNECTED && queued.isEmpty() && pending.isEmpty()) {
            state = DEAD
            unbind()
        }
    }

    private fun unbind() {
        try {
            context.unbindService(this)
        } catch (e: IllegalArgumentException) {
            // not bound
        }
    }
}
