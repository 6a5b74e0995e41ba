/*
 * Wraps BillingClient's callbacks in RxJava types. connect() runs before every query and consume,
 * and toException turns each non-OK result into an NRCBillingException. Purchase results reach
 * onPurchasesUpdated, which pushes them into purchaseUpdates. launchPurchaseFlow waits on that
 * subject after opening the Play sheet. A failed connection is not retried; the next call starts a
 * new one.
 */
package pinch.nrcnext.billing

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject

/**
 * Play Billing for single issues (in-app products). Each call connects first; without the Play
 * Store the connection fails with BILLING_UNAVAILABLE, so nothing can be bought.
 */
class BillingManager(context: Context) : PurchasesUpdatedListener {

    /**
     * A PublishSubject only reaches current subscribers, so an update that arrives while no flow
     * is waiting is dropped.
     */
    private val purchaseUpdates = PublishSubject.create<Pair<BillingResult, List<Purchase>>>()

    /**
     * Holds the application context rather than the Context passed in. setListener(this) routes
     * purchase results to onPurchasesUpdated.
     */
    private val client = BillingClient.newBuilder(context.applicationContext)
        .enablePendingPurchases()
        .setListener(this)
        .build()

    override fun onPurchasesUpdated(result: BillingResult, purchases: MutableList<Purchase>?) {
        // A null list becomes empty, so each emission pairs the result with a list.
        purchaseUpdates.onNext(result to purchases.orEmpty())
    }

    /**
     * defer checks isReady at each subscription: a ready client completes at once, otherwise a new
     * connection starts.
     */
    private fun connect(): Completable = Completable.defer {
        if (client.isReady) Completable.complete()
        else Completable.create { emitter ->
            client.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(result: BillingResult) {
                    if (result.responseCode == BillingClient.BillingResponseCode.OK) emitter.onComplete()
                    else emitter.tryOnError(result.toException())
                }

                // A disconnect after setup finds the emitter already completed, so tryOnError
                // drops it instead of raising an undeliverable error.
                override fun onBillingServiceDisconnected() {
                    emitter.tryOnError(NRCBillingException(BillingResponseCode.SERVICE_DISCONNECTED))
                }
            })
        }
    }

    /**
     * Only in-app purchases are listed, and only after connect completes.
     */
    fun queryPurchases(): Single<List<Purchase>> = connect().andThen(Single.create { emitter ->
        client.queryPurchasesAsync(BillingClient.SkuType.INAPP) { result, purchases ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK) emitter.onSuccess(purchases)
            else emitter.tryOnError(result.toException())
        }
    })

    fun querySkuDetails(productIds: List<String>): Single<List<SkuDetails>> = connect().andThen(Single.create { emitter ->
        val params = SkuDetailsParams.newBuilder().setSkusList(productIds).setType(BillingClient.SkuType.INAPP).build()
        // A null details list emits as empty, which launchPurchaseFlow maps to ITEM_UNAVAILABLE.
        client.querySkuDetailsAsync(params) { result, details ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK) emitter.onSuccess(details.orEmpty())
            else emitter.tryOnError(result.toException())
        }
    })

    /**
     * Shows the Play purchase sheet for the product and emits the purchases it reports.
     */
    fun launchPurchaseFlow(activity: Activity, productId: String): Single<List<Purchase>> =
        querySkuDetails(listOf(productId)).flatMap { details ->
            val skuDetails = details.firstOrNull { it.sku == productId }
                ?: return@flatMap Single.error<List<Purchase>>(NRCBillingException(BillingResponseCode.ITEM_UNAVAILABLE))
            // Subscribes to the subject only when flatMap below does, after launchBillingFlow
            // returns, and takes the first update.
            val updates = purchaseUpdates.firstOrError()
            // This result only says whether the sheet opened; the outcome comes through
            // onPurchasesUpdated.
            val launch = client.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build())
            // For example, a cancelled sheet reports USER_CANCELED (1) and fails the Single with
            // that code.
            if (launch.responseCode != BillingClient.BillingResponseCode.OK) Single.error(launch.toException())
            else updates.flatMap { (result, purchases) ->
                if (result.responseCode == BillingClient.BillingResponseCode.OK) Single.just(purchases)
                else Single.error(result.toException())
            }
        }

    /**
     * Consuming the token lets the same in-app product be bought again.
     */
    fun consumePurchase(purchaseToken: String): Completable = connect().andThen(Completable.create { emitter ->
        client.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build()) { result, _ ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK) emitter.onComplete()
            else emitter.tryOnError(result.toException())
        }
    })

    /**
     * Matches by value: 7 gives ITEM_ALREADY_OWNED, while an unlisted code such as 99 falls back
     * to ERROR.
     */
    private fun BillingResult.toException() =
        NRCBillingException(BillingResponseCode.values().firstOrNull { it.code == responseCode } ?: BillingResponseCode.ERROR)
}
