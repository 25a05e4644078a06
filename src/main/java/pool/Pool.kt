package pool

/** Marks a holder of pooled items. */
interface Pool
