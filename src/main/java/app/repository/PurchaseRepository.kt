/*
 * Connects Play Billing, the backend and the issue state machine. observePurchases turns the
 * stored paid product ids into SKU details. purchase launches the billing flow for an issue.
 * verifyPurchase sends a purchase to the server and consumes it only after that call completes. An
 * error in either flow sets the issue's state to DownloadFailed.
 */
package app.repository

import android.app.Activity
import android.content.Context
import app.di.providers.ApiProvider
import app.download.DownloadFailed
import app.download.IssueState
import app.state.IssueStateMachine
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.processors.PublishProcessor
import io.reactivex.schedulers.Schedulers
import pinch.nrcnext.app.NRCDeviceId
import pinch.nrcnext.billing.BillingManager
import pinch.nrcnext.extensions.onSessionExpiredWith
import pinch.nrcnext.model.api.NRCPurchaseRequest
import pinch.nrcnext.network.ApiUrlProvider
import pinch.nrcnext.network.NRCApi
import pinch.nrcnext.room.NRCDatabase

class PurchaseRepository(private val context: Context,
                         private val deviceId: NRCDeviceId,
                         apiDelegate: ApiProvider,
                         private val database: NRCDatabase,
                         private val issueStateMachine: IssueStateMachine,
                         private val billingManager: BillingManager,
                         private val userRepo: SessionManager) {
  private val api: NRCApi by apiDelegate
  /**
   * Each value pushed here re-reads the paid ids once and feeds them into observePurchases
   * alongside the live DAO stream.
   */
  private val refreshTrigger = PublishProcessor.create<Boolean>()
  private val purchaseDao by lazy { database.purchaseDao() }

  fun getPurchases(): Single<List<Purchase>> {
    return billingManager.queryPurchases()
  }

  fun observePurchases(): Flowable<List<SkuDetails>> {
    return Flowable.merge(purchaseDao.observePaidProductIds(),
        refreshTrigger.flatMap {
          purchaseDao.observePaidProductIds().take(1L)
        })
        .subscribeOn(Schedulers.io())
        .distinctUntilChanged()
        .switchMapSingle {
          // switchMapSingle drops an in-flight query when a newer list arrives. A failed query
          // yields an empty list, so the stream does not terminate.
          billingManager.querySkuDetails(it).onErrorReturnItem(emptyList())
        }
  }

  fun purchase(activity: Activity, issue: IssueState): Single<List<Purchase>> {
    // An entity with no available name launches the flow with an empty string.
    return billingManager.launchPurchaseFlow(activity, issue.entity.getFirstAvailableName() ?: "")
        .doOnError { error -> issueStateMachine.updateState(issue.title, DownloadFailed(error)) }
  }

  fun verifyPurchase(issue: IssueState, purchase: Purchase): Completable {
    // The billing consume is subscribed only after the server call completes. If that call fails,
    // the purchase is left unconsumed and the issue is marked DownloadFailed.
    return api.sendInAppPurchase(
        ApiUrlProvider.getPurchaseUrl(context),
        deviceId,
        NRCPurchaseRequest(
            sku = purchase.originalJson,
            token = purchase.signature
        )
    ).onSessionExpiredWith(userRepo).subscribeOn(Schedulers.io())
        .andThen(billingManager.consumePurchase(purchase.purchaseToken))
        .onTerminateDetach().doOnError { error -> issueStateMachine.updateState(issue.title, DownloadFailed(error)) }
  }
}
