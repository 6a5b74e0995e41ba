/*
 * Lists the What's New pages. Each has an id, a duration in milliseconds, and the icon, title and
 * description resources shown by the activity and the dialog. Declaration order sets the pager
 * order. The constant's name is what NRCWhatsNewDialog passes through its Intent.
 */
package pinch.nrcnext.ui.whatsnew

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.twipemobile.nrcnext.R
import java.util.concurrent.TimeUnit

/**
 * What's New pages available.
 *
 */
enum class NRCWhatsNewPage(val id: Int,
                           val durationMillis: Long,
                           @DrawableRes val iconRes: Int,
                           @StringRes val titleRes: Int,
                           @StringRes val descriptionRes: Int) {
    PAGE_OVERVIEW(0, 0,
            R.drawable.onboarding_icon_zoom,
            R.string.whats_new_page_overview_title, R.string.whats_new_page_overview_description),

    PAPER_OVERVIEW(1, 0,
            R.drawable.onboarding_icon_calendar,
            R.string.whats_new_paper_overview_title, R.string.whats_new_paper_overview_description),

    /**
     * 30 days is 30 × 24 × 60 × 60 × 1000 = 2,592,000,000 ms; the other two pages use 0.
     */
    AUTO_DELETE(2, TimeUnit.DAYS.toMillis(30),
            R.drawable.onboarding_icon_auto_delete,
            R.string.whats_new_auto_delete_title, R.string.whats_new_auto_delete_description)
}
