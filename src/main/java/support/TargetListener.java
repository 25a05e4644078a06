/*
 * A marker interface with no methods.
 */
package support;

public interface TargetListener {}
