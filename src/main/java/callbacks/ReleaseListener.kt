package callbacks

/** Marks a pool whose evicted items are closed. */
interface ReleaseListener
