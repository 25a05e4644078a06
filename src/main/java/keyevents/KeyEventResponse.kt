package keyevents

import com.google.firebase.storage.k

/** A key event sent to the Dart side; [responder] learns whether it was handled. */
class KeyEventResponse(val responder: k)
