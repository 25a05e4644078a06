/*
 * An array-backed ImmutableSequence; the constructor clones its items, so later changes to the
 * caller's array do not show.
 */
package collect;

public class RegularSequence extends ImmutableSequence {
  private final Object[] items;
  public RegularSequence(Object... items) { this.items = items.clone(); }
  @Override public Object get(int i) { return items[i]; }
  @Override public int size() { return items.length; }
}
