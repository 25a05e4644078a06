/*
 * A TransportBackend whose default createCallback returns a new EventCallback forwarding to
 * inner's onSchedule.
 */
package delivery;

import backend.TransportBackend;
import transport.EventCallback;

public interface TransportFactory extends TransportBackend {
  default EventCallback createCallback(EventCallback inner) { return inner::onSchedule; }
}
