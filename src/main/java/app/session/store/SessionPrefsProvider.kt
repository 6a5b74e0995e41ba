package app.session.store

import android.content.Context
import com.f2prateek.rx.preferences2.RxSharedPreferences

/**
 * Lazy initializer that passes the private PREFS_NAME preferences to RxSharedPreferences.create.
 */
internal class SessionPrefsProvider(private val context: Context) : () -> RxSharedPreferences {
    override fun invoke(): RxSharedPreferences =
        RxSharedPreferences.create(context.getSharedPreferences(UserSessionStore.PREFS_NAME, Context.MODE_PRIVATE))
}
