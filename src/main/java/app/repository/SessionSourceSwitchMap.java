/*
 * Maps each NRCSessionSource constant to a fixed case number, filled once at class initialisation
 * from the current ordinals.
 */
package app.repository;

import pinch.nrcnext.model.user.session.NRCSessionSource;

// Ordinal-to-case table for switches over NRCSessionSource.
public final class SessionSourceSwitchMap {
    /**
     * Sized by values(), so every constant has a slot; any constant not set below reads as 0.
     */
    public static final int[] $SwitchMap$pinch$nrcnext$model$user$session$NRCSessionSource = new int[NRCSessionSource.values().length];

    static {
        $SwitchMap$pinch$nrcnext$model$user$session$NRCSessionSource[NRCSessionSource.NONE.ordinal()] = 1;
        $SwitchMap$pinch$nrcnext$model$user$session$NRCSessionSource[NRCSessionSource.CREDENTIALS.ordinal()] = 2;
        $SwitchMap$pinch$nrcnext$model$user$session$NRCSessionSource[NRCSessionSource.GOOGLE.ordinal()] = 3;
    }
}
