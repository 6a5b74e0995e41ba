/*
 * Defines the For You tabs in page order; each ordinal serves as a page index and carries a title
 * string resource.
 */
package pinch.nrcnext.ui.frontpage.for_you

import androidx.annotation.StringRes
import com.twipemobile.nrcnext.R

enum class ForYouTab(@StringRes private val titleRes: Int) {
    MY_ARTICLES(R.string.my_articles_title),
    MY_FAVOURITES(R.string.my_favourites_title),
    HISTORY(R.string.recently_opened_title);

    @StringRes
    fun getTitleRes() = titleRes
}
