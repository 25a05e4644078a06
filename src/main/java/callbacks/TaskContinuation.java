package callbacks;

import bundle.BundleMetadata;
import bundle.NamedQueryBundle;
import bundle.NamedQueryResult;
import com.google.android.gms.common.api.internal.v_2;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.function.Supplier;
import local.LocalStore;
import remote.InProcessBackend;

/** Kind 6: opens a call for method b on the channel task's result. Persistence ops: 28, is bundle b already cached (same or newer); 29, named query b. */
public class TaskContinuation implements Continuation<Object, Task<Object>>, Supplier<Object> {
  private final int kind;
  private final Object a, b;
  public TaskContinuation(int kind, Object a, Object b) { this.kind = kind; this.a = a; this.b = b; }

  @Override public Task<Object> then(Task<Object> channel) {
    return Tasks.forResult(((InProcessBackend) channel.getResult()).newCall((v_2) b));
  }

  @Override public Object get() {
    LocalStore store = (LocalStore) a;
    if (kind == 28) {
      BundleMetadata cached = store.bundles.get(((BundleMetadata) b).id);
      return cached != null && cached.createTime.compareTo(((BundleMetadata) b).createTime) >= 0;
    }
    NamedQueryBundle query = store.namedQueries.get((String) b);
    return query == null ? null : new NamedQueryResult(query);
  }
}
