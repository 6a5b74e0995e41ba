/*
 * Resolves the app's backend and web URLs from a private SharedPreferences file that saveFeed
 * fills from a fetched feed response. Each getter passes its own key and a hard-coded default to
 * getStoredOrDefault. Once saveFeed has run, a URL delivered by the feed takes precedence over the
 * built-in one. The getters and saveFeed must agree on the file name and on every key string,
 * because a key spelled differently in one place silently falls back to the default.
 */
package pinch.nrcnext.network

import android.content.Context
import pinch.nrcnext.model.api.NRCFeedResponse

/**
 * Provider which gives access to all api urls.
 */
object ApiUrlProvider {
  /**
   * Lookup order is a non-empty stored value, then the system property with the default's path
   * appended, then the default itself. An empty stored string counts as missing.
   */
  private fun getStoredOrDefault(
    context: Context,
    key: String,
    defaultValue: String
  ): String {
    val preferences = context.getSharedPreferences("ApiUrlProvider.pref", Context.MODE_PRIVATE)
    // Example with the CSS default: substringAfter("://") leaves host and path, and
    // substringAfter('/') drops the host, giving "css/app.css". That is appended to the property
    // value with no separator added.
    return preferences.getString(key, null)
      ?.takeIf(String::isNotEmpty)
      // Before the first feed, a stand-in backend (nrc.backend.url) serves the default's path.
      ?: System.getProperty("nrc.backend.url")?.let { it + defaultValue.substringAfter("://").substringAfter('/') }
      ?: defaultValue
  }

  fun getArticleCssUrl(context: Context): String {
    return getStoredOrDefault(context, "ApiUrlProvider.articleCss.key",
      "https://apps-backend.publisher.example/css/app.css"
    )
  }

  fun getForgotPasswordUrl(context: Context): String {
    return getStoredOrDefault(context, "ApiUrlProvider.forgotPassword.key",
      "https://login.publisher.example/wachtwoord-vergeten")
  }

  fun getPrivacyUrl(context: Context): String {
    return getStoredOrDefault(context, "ApiUrlProvider.privacy.key",
      "https://www.publisher.example/privacy-verklaring/"
    )
  }

  fun getPurchaseUrl(context: Context): String {
    return getStoredOrDefault(context, "ApiUrlProvider.purchase.key",
      "https://apps-backend.publisher.example/feeds/purchase/"
    )
  }

  fun getSessionUrl(context: Context): String {
    return getStoredOrDefault(context, "ApiUrlProvider.session.key",
      "https://apps-backend.publisher.example/get_session"
    )
  }

  fun getSubscriptionOptionsUrl(context: Context): String {
    return getStoredOrDefault(context, "ApiUrlProvider.subscriptionOptions.key",
      "https://abonnementen.publisher.example/keuzehulp"
    )
  }

  fun getTgtUrl(context: Context): String {
    return getStoredOrDefault(context, "ApiUrlProvider.tgt.key",
      "https://login.publisher.example/v1/tickets")
  }

  fun getSplashImageUrl(context: Context): String {
    return getStoredOrDefault(context, "ApiUrlProvider.splashImage.key",
      "https://apps-backend.publisher.example/feeds/splash-image.json")
  }

  /**
   * Persist all [NRCFeedResponse] urls for later use.
   *
   * @param context Context which should be used to access the data storage
   * @param feed Feed which will be persisted
   */
  fun saveFeed(context: Context, feed: NRCFeedResponse) {
    // apply() updates the in-memory preferences at once and writes to disk in the background, so
    // getters called right after this see the new values.
    context.getSharedPreferences("ApiUrlProvider.pref", Context.MODE_PRIVATE)
      .edit()
      .putString("ApiUrlProvider.session.key", feed.authSessionUrl)
      .putString("ApiUrlProvider.tgt.key", feed.ticketGrantingTicketUrl)
      .putString("ApiUrlProvider.login.key", feed.loginUrl)
      .putString("ApiUrlProvider.privacy.key", feed.settings.privacy)
      .putString("ApiUrlProvider.termsAndConditions.key", feed.settings.termsAndConditions)
      .putString("ApiUrlProvider.news.key", feed.feeds.newsUrl)
      .putString("ApiUrlProvider.splashImage.key", feed.feeds.splashImageUrl)
      .putString("ApiUrlProvider.purchase.key", feed.purchaseUrl)
      .putString("ApiUrlProvider.pushRegistration.key", feed.pushRegistrationUrl)
      .putString("ApiUrlProvider.subscriptionOptions.key", feed.subscriptionOptionsUrl)
      .putString("ApiUrlProvider.forgotPassword.key", feed.forgotPasswordUrl)
      .putString("ApiUrlProvider.articleCss.key", feed.stylesheets.articleCss)
      .apply()
  }
}
