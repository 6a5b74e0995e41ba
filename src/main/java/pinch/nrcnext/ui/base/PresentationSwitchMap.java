/*
 * Sets up three lookup tables from SheetMode ordinal to case number, each mapping FLOATING to 1
 * and BOTTOM_SHEET to 2, with any other constant left at 0. The first table is created in its
 * declaration. The other two are final fields without initialisers, so the static block must
 * assign each exactly once before filling it.
 */
package pinch.nrcnext.ui.base;

// Maps enum ordinals to the case indices of switch statements.
public final class PresentationSwitchMap {
  public static final int[] $SwitchMap$pinch$nrcnext$ui$base$Presentation = new int[SheetMode.values().length];
  public static final int[] $SwitchMap$pinch$nrcnext$ui$base$Presentation$;
  public static final int[] $SwitchMap$pinch$nrcnext$ui$base$Presentation$$;

  static {
    $SwitchMap$pinch$nrcnext$ui$base$Presentation[SheetMode.FLOATING.ordinal()] = 1;
    $SwitchMap$pinch$nrcnext$ui$base$Presentation[SheetMode.BOTTOM_SHEET.ordinal()] = 2;
    $SwitchMap$pinch$nrcnext$ui$base$Presentation$ = new int[SheetMode.values().length];
    $SwitchMap$pinch$nrcnext$ui$base$Presentation$[SheetMode.FLOATING.ordinal()] = 1;
    $SwitchMap$pinch$nrcnext$ui$base$Presentation$[SheetMode.BOTTOM_SHEET.ordinal()] = 2;
    $SwitchMap$pinch$nrcnext$ui$base$Presentation$$ = new int[SheetMode.values().length];
    $SwitchMap$pinch$nrcnext$ui$base$Presentation$$[SheetMode.FLOATING.ordinal()] = 1;
    $SwitchMap$pinch$nrcnext$ui$base$Presentation$$[SheetMode.BOTTOM_SHEET.ordinal()] = 2;
  }
}
