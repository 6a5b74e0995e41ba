package pinch.nrcnext.ui.article;

// Maps enum ordinals to the case indices of a switch statement.
public final class ToggleSwitchMap {
  public static final int[] $SwitchMap$pinch$nrcnext$ui$article$ToggleState = new int[ToggleState.values().length];

  static {
    // Only ON gets a case number. Every other ToggleState keeps 0, which matches no case and falls
    // through to the default branch.
    $SwitchMap$pinch$nrcnext$ui$article$ToggleState[ToggleState.ON.ordinal()] = 1;
  }
}
