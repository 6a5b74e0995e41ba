/*
 * Sets up an action bar's home-as-up button with the given drawable, loaded against the bar's
 * themed context, and throws NotFoundException if it cannot be loaded.
 */
package pinch.nrcnext.extensions

import android.content.res.Resources
import androidx.annotation.DrawableRes
import androidx.appcompat.app.ActionBar
import androidx.appcompat.content.res.AppCompatResources

fun ActionBar.withBackButton(@DrawableRes icon: Int) = apply {
    setHomeAsUpIndicator(AppCompatResources.getDrawable(themedContext, icon)
        ?: throw Resources.NotFoundException("Drawable resource ID ${Integer.toHexString(icon)}"))
    setDisplayHomeAsUpEnabled(true)
    setHomeButtonEnabled(true)
}
