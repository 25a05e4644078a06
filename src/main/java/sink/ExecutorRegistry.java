package sink;

import java.util.concurrent.ExecutorService;

/** The shared, reference-counted executor that releases audio tracks. */
public class ExecutorRegistry {
  public static final Object lock = new Object();
  public static int refCount;
  public static ExecutorService executor;
}
