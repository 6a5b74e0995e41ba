/*
 * Lists the news list categories, each paired with a fixed integer code.
 */
package pinch.nrcnext.ui.news

enum class NewsCategory(val code: Int) {
    NEWS(0),
    PODCASTS(1)
}
