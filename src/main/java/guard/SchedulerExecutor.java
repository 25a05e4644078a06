/*
 * A marker subtype of Executor that adds no methods of its own.
 */
package guard;

import java.util.concurrent.Executor;

public interface SchedulerExecutor extends Executor {}
