/*
 * Holds one AnalyticsCollector, fixed at construction, for callers to share.
 */
package app.task;

import analytics.AnalyticsCollector;

public class SyncContext {
  public final AnalyticsCollector collector;
  public SyncContext(AnalyticsCollector collector) { this.collector = collector; }
}
