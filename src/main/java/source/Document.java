package source;

/** A media period in the queue, identified by its period id. */
public final class Document {
  public final String id;
  public Document(String id) { this.id = id; }
  @Override public boolean equals(Object o) { return o instanceof Document && ((Document) o).id.equals(id); }
  @Override public int hashCode() { return id.hashCode(); }
}
