package api;

import errors.FirestoreException;

/** Wraps a listener so it goes quiet once closed. */
public class ListenerHolder {
  public volatile boolean closed;
  public final Listener listener;
  public ListenerHolder(Listener listener) { this.listener = listener; }

  public interface Listener {
    void onError(Object value, FirestoreException error);
  }
}
