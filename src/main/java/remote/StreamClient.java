/*
 * Pairs a TaskWrapper, whose task StreamState reads to reach the backend, with an ExecutorHolder
 * dispatcher.
 */
package remote;

import db.ExecutorHolder;
import tasks.TaskWrapper;

public class StreamClient {
  public final TaskWrapper wrapper;
  public final ExecutorHolder dispatcher;
  public StreamClient(TaskWrapper wrapper, ExecutorHolder dispatcher) { this.wrapper = wrapper; this.dispatcher = dispatcher; }
}
