/*
 * Content categories, each carrying a camel-case label separate from its enum name.
 */
package pinch.nrcnext.model.content

enum class ContentType(val label: String) {
    ISSUE("Issue"),
    FAVORITES("Favorites"),
    LIVE_NEWS("LiveNews"),
    MY_ARTICLES("MyArticles"),
    HISTORY("History"),
    URL("Url"),
}
