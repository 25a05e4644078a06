/*
 * A read-only list base; copyOf reuses an ImmutableSequence as it is and otherwise snapshots the
 * collection into a RegularSequence.
 */
package collect;

import java.util.AbstractList;
import java.util.Collection;

/** Read-only ordered list. */
public abstract class ImmutableSequence extends AbstractList<Object> {
  public static ImmutableSequence copyOf(Collection<?> items) {
    return items instanceof ImmutableSequence ? (ImmutableSequence) items : new RegularSequence(items.toArray());
  }
}
