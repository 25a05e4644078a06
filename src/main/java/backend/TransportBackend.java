/*
 * Sends one EventEnvelope; a failure surfaces as a thrown exception.
 */
package backend;

import transport.EventEnvelope;

public interface TransportBackend {
  void send(EventEnvelope envelope) throws Exception;
}
