/*
 * Wires push token handling: a TokenStore over the private (mode 0) "Token.TokenPreferences"
 * preferences, and a TokenRepository combining it with the API provider.
 */
package app.di.providers

import android.content.Context
import pinch.nrcnext.push.TokenRepository
import pinch.nrcnext.push.TokenStore

object PushModule {

    fun providePushManager(apiDelegate: ApiProvider, tokenStore: TokenStore): TokenRepository {
        return TokenRepository(apiDelegate, tokenStore)
    }

    fun provideTokenStore(context: Context): TokenStore {
        val sharedPrefs = context.getSharedPreferences("Token.TokenPreferences", 0)
        return TokenStore(sharedPrefs)
    }
}
