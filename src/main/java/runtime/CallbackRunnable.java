package runtime;

import audio.ReleaseCallback;

/** Runs a posted callback; kind 27 is an audio-track release. */
public class CallbackRunnable implements Runnable {
  private final Object callback;
  private final int kind;
  public CallbackRunnable(Object callback, int kind) { this.callback = callback; this.kind = kind; }
  @Override public void run() {
    if (kind == 27) ((ReleaseCallback) callback).onReleased();
  }
}
