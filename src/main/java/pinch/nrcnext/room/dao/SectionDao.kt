/*
 * Saves a parsed HTML issue as rows on three levels: the issue, its sections, and each section's
 * articles. saveIssue writes all of them in one transaction, so a failure leaves none. getArticle
 * reads one article back as a Maybe.
 */
package pinch.nrcnext.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import app.html.HtmlSection
import io.reactivex.Maybe
import pinch.nrcnext.room.entity.HtmlArticleEntity
import pinch.nrcnext.room.entity.HtmlIssueEntity
import pinch.nrcnext.room.entity.HtmlSectionEntity

@Dao
abstract class SectionDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertSection(section: HtmlSectionEntity): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertArticle(article: HtmlArticleEntity): Long

    /**
     * Deletes section rows only, matched by their date column.
     */
    @Query("DELETE FROM section WHERE date = :date")
    abstract fun deleteIssue(date: String)

    @Transaction
    open fun saveIssue(issueDate: String, sections: List<HtmlSection>) {
        insertIssue(HtmlIssueEntity(issueDate))
        // An empty sections list stores just the issue row.
        sections.forEach { s ->
            val sectionId = insertSection(HtmlSectionEntity(issueDate, s.id, s.title))
            s.articles.forEach { a ->
                insertArticle(HtmlArticleEntity(sectionId, a.id, a.pageId, a.title, a.html))
            }
        }
    }

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertIssue(issue: HtmlIssueEntity)

    /**
     * Deletes header rows by date; an empty list deletes nothing.
     */
    @Query("DELETE FROM header WHERE DATE IN (:issueDates)")
    abstract fun deleteIssues(issueDates: List<String>)

    /**
     * Gives the first matching article by id, or completes empty when none matches.
     */
    @Query("SELECT * FROM article WHERE issue_date IN (SELECT issue_date FROM section WHERE issue_date = :issueDate AND id = :sectionId) AND section_id IN (SELECT id FROM section WHERE issue_date = :issueDate AND id = :sectionId) ORDER BY id")
    abstract fun getArticle(issueDate: String, sectionId: String): Maybe<HtmlArticleEntity>
}
