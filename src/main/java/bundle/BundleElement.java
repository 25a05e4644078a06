/*
 * Marker interface for the element types BundleReader returns from a bundle.
 */
package bundle;

public interface BundleElement {}
