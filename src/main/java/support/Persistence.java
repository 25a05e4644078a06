package support;

import java.util.function.Supplier;
import local.QueryCache;

/** In-memory persistence: each perform call is one transaction, serialized with the others. */
public class Persistence {
  private final QueryCache queryCache = new QueryCache();

  public QueryCache getQueryCache() { return queryCache; }

  public synchronized Object perform(String label, Supplier<?> op) { return op.get(); }

  public synchronized void performVoid(String label, Runnable op) { op.run(); }
}
