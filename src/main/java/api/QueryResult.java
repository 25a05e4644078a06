/*
 * An immutable record of a named query, holding the same fields as NamedQuery plus a
 * bundleReadTime between limitType and sortOrder. The constructor sets every field once.
 */
package api;

import time.Timestamp;

public class QueryResult {
  public final String name, query;
  public final Timestamp readTime, createTime;
  public final String limitType;
  public final Timestamp bundleReadTime;
  public final String sortOrder, filter;
  public QueryResult(String name, String query, Timestamp readTime, Timestamp createTime, String limitType, Timestamp bundleReadTime, String sortOrder, String filter) {
    this.name = name;
    this.query = query;
    this.readTime = readTime;
    this.createTime = createTime;
    this.limitType = limitType;
    this.bundleReadTime = bundleReadTime;
    this.sortOrder = sortOrder;
    this.filter = filter;
  }
}
