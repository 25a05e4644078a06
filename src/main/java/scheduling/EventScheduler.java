/*
 * Bundles a string-keyed map of transport backends and a SchedulerExecutor, along with one static
 * logger named after the class.
 */
package scheduling;

import backend.TransportBackend;
import guard.SchedulerExecutor;
import java.util.Map;
import java.util.logging.Logger;

public class EventScheduler {
  public static final Logger logger = Logger.getLogger(EventScheduler.class.getName());
  /**
   * The map is kept as given, not copied.
   */
  public final Map<String, TransportBackend> backendRegistry;
  public final SchedulerExecutor executor;
  public EventScheduler(Map<String, TransportBackend> backendRegistry, SchedulerExecutor executor) {
    this.backendRegistry = backendRegistry;
    this.executor = executor;
  }
}
