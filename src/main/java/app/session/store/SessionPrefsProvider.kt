package app.session.store

import android.content.Context
import f.c.a.a.g_2

/**
 * Lazy initializer that passes the private PREFS_NAME preferences to g_2.a.
 */
internal class SessionPrefsProvider(private val context: Context) : () -> g_2 {
    override fun invoke(): g_2 =
        g_2.a(context.getSharedPreferences(UserSessionStore.PREFS_NAME, Context.MODE_PRIVATE))
}
