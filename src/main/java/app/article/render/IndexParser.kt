/*
 * Parses an issue index with Jsoup into sections. Each ".section" element becomes an HtmlSection
 * with its id and title, containing one HtmlArticle for each nested ".article" element, which
 * keeps that element's outer html.
 */
package app.article.render

import app.html.HtmlArticle
import app.html.HtmlSection
import org.jsoup.Jsoup
import java.io.File

internal class IndexParser {
    companion object {

        internal fun parseIndex(htmlFile: File): List<HtmlSection> {
            val index = Jsoup.parse(htmlFile, "UTF-8")

            return index.select(".section").map {
                val articles = it.select(".article").map {

                    val pageFrameId = it.attr("data-id")
                    val dataTrackingId = it.attr("data-page-id")

                    // The title is taken from the first h1, so an article element with no h1
                    // throws and fails the whole parse.
                    HtmlArticle(
                        pageFrameId,
                        pageId = dataTrackingId,
                        title = it.select("h1")[0].text(),
                        html = it.outerHtml()
                    )
                }
                HtmlSection(
                    it.attr("id"),
                    it.attr("title"),
                    articles
                )
            }
        }
    }
}
