/*
 * A point in time held as epoch milliseconds taken from a Date; instances order chronologically by
 * those milliseconds.
 */
package time;

import java.util.Date;

public final class Timestamp implements Comparable<Timestamp> {
  public final long millis;
  public Timestamp(Date date) { millis = date.getTime(); }
  @Override public int compareTo(Timestamp o) { return Long.compare(millis, o.millis); }
}
