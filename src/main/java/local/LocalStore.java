/*
 * Holds local database state in memory: documents by key, queued mutation batches ordered by id,
 * bundles and named queries, and the target registry taken from persistence.
 */
package local;

import bundle.BundleMetadata;
import bundle.NamedQueryBundle;
import com.google.android.gms.internal.firebase_auth_api.j0_2;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import mutation.Mutation;
import support.Persistence;

/** The device's documents, queued write batches, loaded bundles, named queries and targets. */
public class LocalStore {
  public final Persistence persistence;
  public final QueryCache targetRegistry;
  public final j0_2 targetIdGenerator = new j0_2(10, (byte) 0);
  public final Map<String, Map<String, Object>> docs = new HashMap<>();
  public final TreeMap<Integer, List<Mutation>> batches = new TreeMap<>();
  /**
   * Batch ids start at 1. WriteOperation post-increments this counter to claim each new id.
   */
  public int nextBatchId = 1;
  public final Map<String, BundleMetadata> bundles = new HashMap<>();
  public final Map<String, NamedQueryBundle> namedQueries = new HashMap<>();

  public LocalStore(Persistence persistence) {
    this.persistence = persistence;
    targetRegistry = persistence.getQueryCache();
    // Sets the generator's b field past the highest registered target id; for example, a highest
    // id of 4 gives 6.
    targetIdGenerator.b = targetRegistry.highestTargetId + 2;
  }
}
