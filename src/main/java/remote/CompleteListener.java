/*
 * Runs when the call-opening task finishes. On success it starts the call with the pipeline
 * listener, sends the one request and half-closes. On failure it closes the listener with an
 * UNAVAILABLE error that wraps the cause.
 */
package remote;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import errors.FirestoreException;
import errors.StatusCode;
import proto.StreamRequest;

/** Once the call is open, sends the request and half-closes; a failed open fails the listener. */
public class CompleteListener implements OnCompleteListener<Object> {
  private final PipelineListener listener;
  private final StreamRequest request;
  public CompleteListener(StreamClient client, PipelineListener listener, StreamRequest request, int kind) {
    this.listener = listener;
    this.request = request;
  }

  @Override public void onComplete(Task<Object> task) {
    if (!task.isSuccessful()) {
      listener.onClose(new FirestoreException("Failed to open the pipeline call.", StatusCode.UNAVAILABLE, task.getException()));
      return;
    }
    // This line is reached only on success; a result that is not a Call throws ClassCastException.
    InProcessBackend.Call call = (InProcessBackend.Call) task.getResult();
    call.start(listener);
    call.sendMessage(request);
    call.halfClose();
  }
}
