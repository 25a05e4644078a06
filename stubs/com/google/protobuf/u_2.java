// Stand-in for protobuf's MessageLite: a message that converts to and from bytes.
package com.google.protobuf;

public abstract class u_2 {
  public abstract byte[] toByteArray();

  /** Parses bytes into a message of this one's type. */
  public abstract u_2 parseFrom(byte[] bytes);
}
