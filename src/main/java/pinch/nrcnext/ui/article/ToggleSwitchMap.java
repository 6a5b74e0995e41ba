package pinch.nrcnext.ui.article;

// Maps enum ordinals to the case indices of a switch statement.
public final class ToggleSwitchMap {
  public static final int[] $SwitchMap$pinch$nrcnext$ui$article$ToggleState = new int[FavoriteStatus.values().length];

  static {
    // Only ON gets a case number. Every other FavoriteStatus keeps 0, which matches no case and falls
    // through to the default branch.
    $SwitchMap$pinch$nrcnext$ui$article$ToggleState[FavoriteStatus.ON.ordinal()] = 1;
  }
}
