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

private const val ACTION = "app.dispatch2.MESSAGING"
private const val TIMEOUT_SECONDS = 30L

private const val IDLE = 0
private const val BINDING = 1
private const val CONNECTED = 2
private const val DEAD = 3

/**
 * One binding of a kind-0 holder to the messaging service. Requests queue until it connects and
 * complete by reply id; a failure fails them all. After a failure, or once idle, it unbinds and is dead.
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
    fun trySend(request: Request): Boolean {
        synchronized(this) {
            if (state == DEAD) return false
            queued.add(request)
            (holder.secondary as ScheduledExecutorService)
                .schedule({ timeout(request.id) }, TIMEOUT_SECONDS, TimeUnit.SECONDS)
            when (state) {
                IDLE -> {
                    state = BINDING
                    val bound = try {
                        context.bindService(Intent(ACTION).setPackage(context.packageName), this, Context.BIND_AUTO_CREATE)
                    } catch (e: SecurityException) {
                        false
                    }
                    if (bound) emptyList() else die()
                }
                CONNECTED -> sendQueued()
                else -> emptyList()
            }
        }.failAll("Unable to reach the messaging service")
        return true
    }

    override fun onServiceConnected(name: ComponentName?, binder: IBinder) {
        synchronized(this) {
            if (state != BINDING) return
            service = Messenger(binder)
            state = CONNECTED
            // requests that timed out while binding leave nothing to send
            sendQueued().also { unbindIfIdle() }
        }.failAll("Unable to reach the messaging service")
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        synchronized(this) { die() }.failAll("Service disconnected")
    }

    /** Sends the queued requests; on a RemoteException goes dead and returns those to fail. */
    private fun sendQueued(): List<Request> {
        while (queued.isNotEmpty()) {
            val request = queued.poll()!!
            pending[request.id] = request
            val message = Message.obtain(null, request.what, request.id, 0)
            message.data = request.data
            message.replyTo = replies
            try {
                service!!.send(message)
            } catch (e: RemoteException) {
                return die()
            }
        }
        return emptyList()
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

    // Failures complete the tasks outside this object's lock, so their listeners may send again.
    private fun List<Request>.failAll(why: String) = forEach { it.fail(IOException(why)) }

    /** Goes dead and unbinds; returns the requests to fail. */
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
