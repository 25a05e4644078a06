/*
 * An immutable event: the name of the backend that is to send it, and its payload.
 */
package transport;

public class EventEnvelope {
  public final String backend;
  public final Object payload;
  public EventEnvelope(String backend, Object payload) { this.backend = backend; this.payload = payload; }
}
