/*
 * A bundle's named-query element: the parsed NamedQuery and its read time; BundleLoader stores it
 * by name.
 */
package bundle;

import api.NamedQuery;
import time.Timestamp;

public class NamedQueryBundle implements BundleElement {
  public final NamedQuery named;
  public final Timestamp readTime;
  public NamedQueryBundle(NamedQuery named, Timestamp readTime) { this.named = named; this.readTime = readTime; }
}
