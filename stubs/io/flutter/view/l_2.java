// Stand-in for the engine-side pipeline sink: the caller's completion source and the responses streamed so far.
package io.flutter.view;

import com.google.android.gms.tasks.TaskCompletionSource;
import java.util.ArrayList;
import java.util.List;

public class l_2 {
  public final Object c;
  public final List<Object> responses = new ArrayList<>();
  public l_2(TaskCompletionSource<?> c) { this.c = c; }
}
