// Stand-in for the key-event responder that reports whether an event was handled.
package com.google.firebase.storage

class k(private val consumer: (Boolean) -> Unit) {
    fun h(handled: Boolean) = consumer(handled)
}
