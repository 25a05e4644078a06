package bundle;

import errors.LoadBundleProgress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import local.LocalStore;

/** Collects a bundle's documents and named queries, then writes them to the local store at once. */
public class BundleLoader {
  private final LocalStore store;
  private final BundleMetadata metadata;
  private final Map<String, Map<String, Object>> docs = new HashMap<>();
  private final List<NamedQueryBundle> queries = new ArrayList<>();
  private long bytesLoaded;
  public BundleLoader(LocalStore store, BundleMetadata metadata) { this.store = store; this.metadata = metadata; }

  /** A running progress for each document, else null. */
  public LoadBundleProgress process(BundleElement element, long bytes) {
    bytesLoaded += bytes;
    if (element instanceof NamedQueryBundle) queries.add((NamedQueryBundle) element);
    if (!(element instanceof BundleDocument) || ((BundleDocument) element).fields == null) return null;
    docs.put(((BundleDocument) element).name, ((BundleDocument) element).fields);
    return new LoadBundleProgress(docs.size(), metadata.documentCount, bytesLoaded, metadata.totalBytes, null, LoadBundleProgress.RUNNING);
  }

  /** Writes what was read and returns the document changes. */
  public Map<String, Map<String, Object>> finish() {
    if (docs.size() != metadata.documentCount) {
      throw new IllegalArgumentException("Bundle holds " + docs.size() + " documents, its metadata " + metadata.documentCount);
    }
    store.persistence.performVoid("Apply bundle", () -> {
      store.docs.putAll(docs);
      for (NamedQueryBundle q : queries) store.namedQueries.put(q.named.name, q);
    });
    return docs;
  }
}
