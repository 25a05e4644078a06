package surfaces

import futures.FutureCompleter

/** Holds the completer of a settable future; hashCode is the identity hash that labels it. */
class SettableFutureHolder {
    var completer: FutureCompleter? = null
}

/** A surface output whose close future completes through [closeCompleter]. */
class SurfaceOutputHandle {
    var closeCompleter: FutureCompleter? = null
}
