/*
 * Renders a stored article into a complete HTML page and imports an issue's parsed index into the
 * database. renderArticle combines the asset template, which is read lazily as a Single, with the
 * article Maybe from the section DAO, so an unknown article completes empty instead of failing.
 * importIndexFile parses index.html from an issue's root folder with IndexParser and saves the
 * sections through the same lazily created DAO.
 */
package app.article.render

import android.content.Context
import app.html.HtmlSection
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import okio.buffer
import okio.source
import pinch.nrcnext.network.ApiUrlProvider
import pinch.nrcnext.room.NRCDatabase
import pinch.nrcnext.room.dao.SectionDao
import pinch.nrcnext.room.entity.HtmlArticleEntity
import pinch.nrcnext.room.entity.IssueFileEntity
import java.io.File

class ArticleHtmlStore(
    private val context: Context,
    database: NRCDatabase
) {

    private val dao: SectionDao by lazy { database.sectionDao() }

    /**
     * The body is inserted after the style placeholders, so placeholder-like text inside the
     * article html is left as it is; the CSS asset URL is resolved immediately, while the template
     * is read only on subscription.
     */
    fun renderArticle(issueDate: String, pageFrameId: String): Maybe<Pair<HtmlArticleEntity, String>> {
        val sections = findArticle(issueDate, pageFrameId)
        val template = readTemplate()
        val articleCssUrl = ApiUrlProvider.getArticleCssUrl(context)

        // The zip emits only when the DAO finds the article; if reading the template fails, the
        // error is passed on.
        return Maybe.zip(
            template.toMaybe(),
            sections,
            BiFunction { template, article ->

                val articleWithReplacedStyles = template.replace("{{downloadedStyles}}", articleCssUrl, ignoreCase = true)
                    .replace("{{targetStyles}}", CSS_ARTICLE, ignoreCase = true)
                    .replace("{{defaultStyles}}", CSS_DEFAULT, ignoreCase = true)
                    .replace("{{fontStyles}}", CSS_FONT, ignoreCase = true)
                    .replace("{{body}}", article.html, ignoreCase = true)

                return@BiFunction Pair(article, articleWithReplacedStyles)
            })
    }

    /**
     * Returns false and writes nothing when index.html is absent or yields no sections; true means
     * the sections were handed to the DAO for this issue date.
     */
    fun importIndexFile(rootFile: IssueFileEntity): Boolean {
        val htmlIndex = File(rootFile.path, "index.html")

        if (htmlIndex.exists()) {
            val sections = IndexParser.parseIndex(htmlIndex)
            val isNotEmpty = sections.isNotEmpty()

            if (isNotEmpty) {
                writeSections(rootFile.issueDate, sections)
                return true
            }
        }

        return false
    }

    private fun readTemplate(): Single<String> {
        // fromCallable delays the asset read until subscription, and use closes the buffered
        // source even if reading fails.
        return Single.fromCallable {
            return@fromCallable context.assets
                .open(ARTICLE_HTML_TEMPLATE)
                .source()
                .buffer()
                .use { it.readUtf8() }
        }
    }

    private fun findArticle(issueDate: String, pageFrameId: String): Maybe<HtmlArticleEntity> {
        return dao.getArticle(issueDate, pageFrameId)
    }

    private fun writeSections(issueDate: String, sections: List<HtmlSection>) {
        dao.saveIssue(issueDate, sections)
    }

    private companion object {
        private const val ARTICLE_HTML_TEMPLATE = "article-template.html"
        private const val CSS_ARTICLE = "target-article-styles-nrc.css"
        private const val CSS_DEFAULT = "default-article-styles.css"
        private const val CSS_FONT = "fonts.css"
    }
}
