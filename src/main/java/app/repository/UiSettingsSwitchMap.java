/*
 * Maps the PublicationSelection constants NN and NH to case numbers 1 and 2, indexed by ordinal;
 * any other constant's slot stays 0.
 */
package app.repository;

import pinch.nrcnext.ui.settings.PublicationSelection;

// Ordinal-to-case table for switches over PublicationSelection (UiSettings).
public final class UiSettingsSwitchMap {
    public static final int[] $SwitchMap$pinch$nrcnext$ui$settings$UiSettings = new int[PublicationSelection.values().length];

    static {
        $SwitchMap$pinch$nrcnext$ui$settings$UiSettings[PublicationSelection.NN.ordinal()] = 1;
        $SwitchMap$pinch$nrcnext$ui$settings$UiSettings[PublicationSelection.NH.ordinal()] = 2;
    }
}
