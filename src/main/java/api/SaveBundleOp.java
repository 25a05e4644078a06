/*
 * A Runnable that, when run, puts the metadata into the local store's bundles keyed by
 * metadata.id; nothing is written before run() is called.
 */
package api;

import bundle.BundleMetadata;
import local.LocalStore;

/** Records a loaded bundle in the bundle cache. */
public class SaveBundleOp implements Runnable {
  private final LocalStore store;
  private final BundleMetadata metadata;
  public SaveBundleOp(int kind, LocalStore store, BundleMetadata metadata) { this.store = store; this.metadata = metadata; }
  @Override public void run() { store.bundles.put(metadata.id, metadata); }
}
