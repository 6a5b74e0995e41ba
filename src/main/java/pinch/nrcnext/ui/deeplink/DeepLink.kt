/*
 * Outcomes of deep link parsing: article, topic, or nothing matched.
 */
package pinch.nrcnext.ui.deeplink

sealed class DeepLink
{
    data class Article(val url : String, val articleId : Long?) : DeepLink()
    data class Topic(val topic : String) : DeepLink()
    object Empty : DeepLink()
}
