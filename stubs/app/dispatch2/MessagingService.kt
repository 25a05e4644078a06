// Stand-in for the remote messaging service the IPC client binds: answers each request with a copy of its data.
package app.dispatch2

import android.app.Service
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger

class MessagingService : Service() {
    private val messenger = Messenger(Handler(Looper.getMainLooper()) { msg ->
        val reply = Message.obtain(null, msg.what, msg.arg1, 0)
        reply.data = Bundle(msg.data)
        msg.replyTo.send(reply)
        true
    })

    override fun onBind(intent: Intent?): IBinder = messenger.binder
}
