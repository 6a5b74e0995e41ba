package pinch.nrcnext.billing

/**
 * A billing call that ended with a response code other than OK.
 */
class NRCBillingException(val responseCode: BillingResponseCode) :
    Exception("Billing failed: $responseCode")
