/*
 * An immutable user identified by uid; equality and hashing go only by uid.
 */
package auth;

public final class User {
  public final String uid;
  public User(String uid) { this.uid = uid; }
  @Override public boolean equals(Object o) { return o instanceof User && ((User) o).uid.equals(uid); }
  @Override public int hashCode() { return uid.hashCode(); }
}
