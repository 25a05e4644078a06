// Stand-in for the Play services messaging host: answers each request with a copy of its data.
package com.google.android.gms.iid

import android.app.Service
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger

class MessengerService : Service() {
    private val messenger = Messenger(Handler(Looper.getMainLooper()) { msg ->
        val reply = Message.obtain(null, msg.what, msg.arg1, 0)
        reply.data = Bundle(msg.data)
        msg.replyTo.send(reply)
        true
    })

    override fun onBind(intent: Intent?): IBinder = messenger.binder
}
