package remote;

import com.google.android.gms.tasks.TaskCompletionSource;
import errors.FirestoreException;
import io.flutter.view.l_2;
import java.util.ArrayList;

/** Collects a pipeline call's streamed responses into the sink and completes its task. */
public class PipelineListener {
  private final l_2 sink;
  public PipelineListener(StreamHandle handle, l_2 sink) { this.sink = sink; }

  public void onMessage(Object response) { sink.responses.add(response); }

  /** error is null when the stream ended normally. */
  public void onClose(FirestoreException error) {
    TaskCompletionSource<Object> c = (TaskCompletionSource<Object>) sink.c;
    if (error == null) c.setResult(new ArrayList<>(sink.responses)); else c.setException(error);
  }
}
