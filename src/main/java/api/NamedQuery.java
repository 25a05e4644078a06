package api;

import time.Timestamp;

/** A query saved by name: collection, limit type, order and filter, with its read and bundle-create times. */
public class NamedQuery {
  public final String name, query;
  public final Timestamp readTime, createTime;
  public final String limitType, sortOrder, filter;
  public NamedQuery(String name, String query, Timestamp readTime, Timestamp createTime, String limitType, String sortOrder, String filter) {
    this.name = name;
    this.query = query;
    this.readTime = readTime;
    this.createTime = createTime;
    this.limitType = limitType;
    this.sortOrder = sortOrder;
    this.filter = filter;
  }
}
