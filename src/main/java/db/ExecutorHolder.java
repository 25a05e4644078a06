/*
 * Holds one Executor, fixed at construction, for shared use.
 */
package db;

import java.util.concurrent.Executor;

public class ExecutorHolder {
  public final Executor executor;
  public ExecutorHolder(Executor executor) { this.executor = executor; }
}
