package app.recorder

/** A recorder's audio source; only its identity is logged. */
class AudioSource
