/*
 * Callback interface with one notification, onReleased, taking no arguments.
 */
package audio;

public interface ReleaseCallback {
  void onReleased();
}
