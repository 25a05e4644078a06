/*
 * Applies a list of mutations to the store's documents in order. It then reads back the resulting
 * document for each requested key and records the batch under the next batch id.
 */
package ops;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;
import local.LocalStore;
import local.LocalWriteResult;
import mutation.Mutation;
import time.Timestamp;

/** Applies a batch to the local documents and queues it under a new batch id. */
public class WriteOperation implements Supplier<LocalWriteResult> {
  private final LocalStore store;
  private final Set<?> keys;
  private final List<Mutation> mutations;
  public WriteOperation(LocalStore store, Set<?> keys, List<Mutation> mutations, Timestamp localWriteTime, int kind) {
    this.store = store;
    this.keys = keys;
    this.mutations = mutations;
  }

  @Override public LocalWriteResult get() {
    for (Mutation m : mutations) m.applyTo(store.docs);
    Map<String, Map<String, Object>> changes = new HashMap<>();
    // Keys whose document was deleted or never created map to null here.
    for (Object key : keys) changes.put((String) key, store.docs.get(key));
    // This is a post-increment: the first batch gets id 1 and nextBatchId becomes 2.
    int batchId = store.nextBatchId++;
    store.batches.put(batchId, mutations);
    return new LocalWriteResult(batchId, changes);
  }
}
