/*
 * Wraps a StreamClient; StreamState reaches the backend through it.
 */
package remote;

public class StreamHandle {
  public final StreamClient client;
  public StreamHandle(StreamClient client) { this.client = client; }
}
