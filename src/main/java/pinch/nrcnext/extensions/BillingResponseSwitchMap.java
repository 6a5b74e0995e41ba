package pinch.nrcnext.extensions;

import pinch.nrcnext.billing.BillingError;

// Ordinal-to-case table for switches over BillingError.
public final class BillingResponseSwitchMap {
    /**
     * One slot per BillingError constant, indexed by ordinal. Only the five errors listed get case
     * numbers 1 to 5; any other constant stays 0.
     */
    public static final int[] $SwitchMap$pinch$nrcnext$billing$BillingError = new int[BillingError.values().length];

    static {
        $SwitchMap$pinch$nrcnext$billing$BillingError[BillingError.SERVICE_UNAVAILABLE.ordinal()] = 1;
        $SwitchMap$pinch$nrcnext$billing$BillingError[BillingError.BILLING_UNAVAILABLE.ordinal()] = 2;
        $SwitchMap$pinch$nrcnext$billing$BillingError[BillingError.ITEM_UNAVAILABLE.ordinal()] = 3;
        $SwitchMap$pinch$nrcnext$billing$BillingError[BillingError.FEATURE_NOT_SUPPORTED.ordinal()] = 4;
        $SwitchMap$pinch$nrcnext$billing$BillingError[BillingError.SERVICE_DISCONNECTED.ordinal()] = 5;
    }
}
