/*
 * A mutable holder for a target id and a TargetData.
 */
package local;

public class TargetHolder {
  public int targetId;
  public TargetData target;
}
