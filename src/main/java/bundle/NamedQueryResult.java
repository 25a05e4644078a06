/*
 * Wraps a stored NamedQueryBundle as the answer to a named-query lookup.
 */
package bundle;

public class NamedQueryResult {
  public final NamedQueryBundle bundle;
  public NamedQueryResult(NamedQueryBundle bundle) { this.bundle = bundle; }
}
