// Stand-in for an event transport's server, in process: keeps the events it is sent, in order.
package backend;

import delivery.TransportFactory;
import java.util.ArrayList;
import java.util.List;
import transport.EventEnvelope;

public class InProcessTransport implements TransportFactory {
  public final List<EventEnvelope> received = new ArrayList<>();

  @Override public synchronized void send(EventEnvelope envelope) {
    received.add(envelope);
  }
}
