/*
 * Takes the stream state and local store from the given WriteState at construction; both are final
 * there, so the two objects stay in step.
 */
package api;

import local.LocalStore;
import remote.StreamState;

public class RemoteStore {
  public final WriteState writeState;
  public final StreamState streamState;
  public final LocalStore localStore;
  public RemoteStore(WriteState writeState) {
    this.writeState = writeState;
    streamState = writeState.streamState;
    localStore = writeState.localStore;
  }
}
