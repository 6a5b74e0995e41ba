package app.repository;

import pinch.nrcnext.ui.settings.UiSettings;

// Ordinal-to-case table for switches over UiSettings.
public final class UiSettingsSwitchMap {
    /**
     * Sized to every constant and indexed by ordinal. A constant without an entry keeps 0, which
     * no entry here uses.
     */
    public static final int[] $SwitchMap$pinch$nrcnext$ui$settings$UiSettings = new int[UiSettings.values().length];

    static {
        $SwitchMap$pinch$nrcnext$ui$settings$UiSettings[UiSettings.NN.ordinal()] = 1;
        $SwitchMap$pinch$nrcnext$ui$settings$UiSettings[UiSettings.NH.ordinal()] = 2;
    }
}
