package transport;

public interface EventCallback {
  /** error is null when the event was delivered. */
  void onSchedule(Exception error);
}
