package pinch.nrcnext.extensions;

import pinch.nrcnext.billing.BillingResponseCode;

// Ordinal-to-case table for switches over BillingResponseCode.
public final class BillingResponseSwitchMap {
    /**
     * One slot per BillingResponseCode constant, indexed by ordinal. Only the five errors listed get case
     * numbers 1 to 5; any other constant stays 0.
     */
    public static final int[] $SwitchMap$pinch$nrcnext$billing$BillingResponseCode = new int[BillingResponseCode.values().length];

    static {
        $SwitchMap$pinch$nrcnext$billing$BillingResponseCode[BillingResponseCode.SERVICE_UNAVAILABLE.ordinal()] = 1;
        $SwitchMap$pinch$nrcnext$billing$BillingResponseCode[BillingResponseCode.BILLING_UNAVAILABLE.ordinal()] = 2;
        $SwitchMap$pinch$nrcnext$billing$BillingResponseCode[BillingResponseCode.ITEM_UNAVAILABLE.ordinal()] = 3;
        $SwitchMap$pinch$nrcnext$billing$BillingResponseCode[BillingResponseCode.FEATURE_NOT_SUPPORTED.ordinal()] = 4;
        $SwitchMap$pinch$nrcnext$billing$BillingResponseCode[BillingResponseCode.SERVICE_DISCONNECTED.ordinal()] = 5;
    }
}
