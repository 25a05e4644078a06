package remote;

import api.WriteState;
import java.util.ArrayList;

public class StreamState {
  public boolean started;
  public final StreamHandle handle;
  public WriteState writes;
  public StreamState(StreamHandle handle) { this.handle = handle; }

  /** Starts the stream and sends the writes queued before it. */
  public void start() {
    started = true;
    notifyWrites();
  }

  /** Sends the queued batches once started and the channel is up; each acknowledged batch completes its waiter. */
  public void notifyWrites() {
    if (!started || writes == null || !handle.client.wrapper.task.isSuccessful()) return;
    InProcessBackend backend = handle.client.wrapper.task.getResult();
    for (Integer id : new ArrayList<>(writes.localStore.batches.keySet())) {
      backend.write(writes.localStore.batches.get(id));
      writes.acknowledge(id);
    }
  }
}
