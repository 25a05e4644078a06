/*
 * Runs one delivery: it looks up the envelope's backend by name in the scheduler's registry, sends
 * the envelope, and reports to the callback once, with the exception on failure or null on
 * success.
 */
package source;

import scheduling.EventScheduler;
import transport.EventCallback;
import transport.EventEnvelope;

/** Sends one event through its backend and tells the callback the outcome. */
public class DeliverEventTask implements Runnable {
  private final EventScheduler scheduler;
  private final EventEnvelope envelope;
  private final EventCallback callback;
  public DeliverEventTask(EventScheduler scheduler, EventEnvelope envelope, EventCallback callback, int kind) {
    this.scheduler = scheduler;
    this.envelope = envelope;
    this.callback = callback;
  }
  @Override public void run() {
    try {
      scheduler.backendRegistry.get(envelope.backend).send(envelope);
    } catch (Exception e) {
      callback.onSchedule(e);
      // Returning here keeps the success report below from also firing after an error was
      // reported.
      return;
    }
    callback.onSchedule(null);
  }
}
