/*
 * Stores HTML issues, their sections and the articles in each section through Room, and deletes
 * and reads them back. Issues are keyed by a date string, sections carry an issueDate and articles
 * a sectionKey, so an article is found by joining it to its section on that key and filtering by
 * issue date. Each insert and delete runs in its own transaction. saveIssue wraps the base class's
 * saveIssue in one outer transaction, so any single-item inserts it calls nest inside it.
 * getArticle returns a Maybe that completes empty when no article matches.
 */
package pinch.nrcnext.room.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import androidx.sqlite.db.SupportSQLiteStatement;
import io.reactivex.Maybe;

import java.util.List;
import java.util.concurrent.Callable;

import app.html.HtmlSection;
import pinch.nrcnext.room.entity.HtmlArticleEntity;
import pinch.nrcnext.room.entity.HtmlIssueEntity;
import pinch.nrcnext.room.entity.HtmlSectionEntity;

/**
 * Every method shares the RoomDatabase given to the constructor, along with the insertion adapters
 * and delete statement built there.
 */
public final class HtmlDao extends SectionDao {

    private final RoomDatabase __db;
    /**
     * Each adapter compiles its INSERT OR REPLACE once. A row that breaks a uniqueness constraint
     * of its table replaces the row it conflicts with.
     */
    private final EntityInsertionAdapter<HtmlIssueEntity> __insertionAdapterOfHtmlIssueEntity;
    private final EntityInsertionAdapter<HtmlSectionEntity> __insertionAdapterOfHtmlSectionEntity;
    private final EntityInsertionAdapter<HtmlArticleEntity> __insertionAdapterOfHtmlArticleEntity;
    /**
     * A single-date DELETE shared across deleteIssue calls. deleteIssues compiles its own
     * statement because its placeholder count changes with the list size.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteIssue;

    public HtmlDao(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfHtmlIssueEntity = new EntityInsertionAdapter<HtmlIssueEntity>(__db) {
            @Override
            public void bind(SupportSQLiteStatement stmt, HtmlIssueEntity value) {
                if (value.getDate() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getDate());
                }
            }

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `HtmlIssue` (`date`) VALUES (?)";
            }
        };
        this.__insertionAdapterOfHtmlSectionEntity = new EntityInsertionAdapter<HtmlSectionEntity>(__db) {
            @Override
            public void bind(SupportSQLiteStatement stmt, HtmlSectionEntity value) {
                stmt.bindLong(1, value.getKey());
                if (value.getIssueDate() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getIssueDate());
                }
                if (value.getId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getId());
                }
                if (value.getTitle() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getTitle());
                }
            }

            @Override
            public String createQuery() {
                // nullif(?, 0) stores NULL instead of 0 in sectionPrimaryKey. An entity whose key
                // is still 0 is therefore inserted under a key SQLite picks, if that column is an
                // integer primary key. A nonzero key such as 12 is written as given and replaces
                // any row it conflicts with.
                return "INSERT OR REPLACE INTO `HtmlSection` (`sectionPrimaryKey`,`issueDate`,`id`,`title`) VALUES (nullif(?, 0),?,?,?)";
            }
        };
        this.__insertionAdapterOfHtmlArticleEntity = new EntityInsertionAdapter<HtmlArticleEntity>(__db) {
            @Override
            public void bind(SupportSQLiteStatement stmt, HtmlArticleEntity value) {
                stmt.bindLong(1, value.getKey());
                // sectionKey is bound as given, with no nullif. It must already hold the key of a
                // stored section for the getArticle join to find this article, and a 0 is stored
                // as 0.
                stmt.bindLong(2, value.getSectionKey());
                if (value.getId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getId());
                }
                if (value.getPageId() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getPageId());
                }
                if (value.getTitle() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getTitle());
                }
                if (value.getHtml() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getHtml());
                }
            }

            @Override
            public String createQuery() {
                // As with sections, a key of 0 becomes NULL through nullif, while any other key is
                // written unchanged.
                return "INSERT OR REPLACE INTO `HtmlArticle` (`articlePrimaryKey`,`sectionKey`,`id`,`pageId`,`title`,`html`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }
        };
        // The deletion adapter is created but never kept.
        new androidx.room.EntityDeletionOrUpdateAdapter<HtmlIssueEntity>(__db) {
            @Override
            public void bind(SupportSQLiteStatement stmt, HtmlIssueEntity value) {
                if (value.getDate() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getDate());
                }
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `HtmlIssue` WHERE `date` = ?";
            }
        };
        this.__preparedStmtOfDeleteIssue = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The IN list has exactly one placeholder, so this removes only the rows whose
                // date equals the one bound value.
                final String query = "DELETE FROM `HtmlIssue` WHERE `date` in (?)";
                return query;
            }
        };

    }

    @Override
    public void deleteIssue(String issueDate) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement stmt = this.__preparedStmtOfDeleteIssue.acquire();
        int _argIndex = 1;
        // A null issueDate binds NULL. Since date in (NULL) is never true in SQL, no row is
        // deleted in that case.
        if (issueDate == null) {
            stmt.bindNull(_argIndex);
        } else {
            stmt.bindString(_argIndex, issueDate);
        }
        __db.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // The statement is returned through release() in finally even when the delete throws.
            this.__preparedStmtOfDeleteIssue.release(stmt);
        }
    }

    /**
     * Builds the IN list with one placeholder per date, so three dates give in (?,?,?), and binds
     * them in list order starting at index 1. An empty list yields in (), which SQLite accepts and
     * which matches no row.
     */
    @Override
    public void deleteIssues(List<String> issueDates) {
        __db.assertNotSuspendingTransaction();
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM `HtmlIssue` WHERE `date` in (");
        final int _inputSize = issueDates.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (String _item : issueDates) {
            // A null entry binds NULL, which matches no stored date.
            if (_item == null) {
                stmt.bindNull(_argIndex);
            } else {
                stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        __db.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Returns an article only when its id equals articleId and its section's issueDate equals
     * issueDate. An article with the same id under another issue's section is not returned.
     */
    @Override
    public Maybe<HtmlArticleEntity> getArticle(String issueDate, String articleId) {
        // Both filters sit in the ON clause of an INNER JOIN, which selects the same rows a WHERE
        // clause would. Only HtmlArticle columns come back.
        final String _sql = "SELECT HtmlArticle.*"
                + " FROM HtmlSection "
                + "INNER JOIN HtmlArticle ON HtmlSection.sectionPrimaryKey = HtmlArticle.sectionKey "
                + "AND HtmlSection.issueDate = ? "
                + "AND HtmlArticle.id = ?";
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (issueDate == null) {
            query.bindNull(_argIndex);
        } else {
            query.bindString(_argIndex, issueDate);
        }
        _argIndex = 2;
        if (articleId == null) {
            query.bindNull(_argIndex);
        } else {
            query.bindString(_argIndex, articleId);
        }
        // Maybe.fromCallable completes empty instead of failing when the Callable returns null, so
        // an unmatched article yields an empty Maybe. Unlike the Flowable reads, this watches no
        // tables and emits at most once per subscription.
        return Maybe.fromCallable(new Callable<HtmlArticleEntity>() {
            @Override
            public HtmlArticleEntity call() throws Exception {
                __db.beginTransaction();
                try {
                    final Cursor _cursor = DBUtil.query(__db, query, false, null);
                    try {
                        final int _cursorIndexOfArticlePrimaryKey = CursorUtil.getColumnIndexOrThrow(_cursor, "articlePrimaryKey");
                        final int _cursorIndexOfSectionKey = CursorUtil.getColumnIndexOrThrow(_cursor, "sectionKey");
                        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                        final int _cursorIndexOfPageId = CursorUtil.getColumnIndexOrThrow(_cursor, "pageId");
                        final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                        final int _cursorIndexOfHtml = CursorUtil.getColumnIndexOrThrow(_cursor, "html");
                        final HtmlArticleEntity _result;
                        // With several matching rows only the first is read. The query has no
                        // ORDER BY, so which row comes first is not fixed.
                        if(_cursor.moveToFirst()) {
                            final long _tmpSectionKey;
                            _tmpSectionKey = _cursor.getLong(_cursorIndexOfSectionKey);
                            final String _tmpId;
                            _tmpId = _cursor.getString(_cursorIndexOfId);
                            final String _tmpPageId;
                            _tmpPageId = _cursor.getString(_cursorIndexOfPageId);
                            final String _tmpTitle;
                            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                            final String _tmpHtml;
                            _tmpHtml = _cursor.getString(_cursorIndexOfHtml);
                            // The constructor takes no key, so articlePrimaryKey is read
                            // separately and set afterwards through setKey.
                            _result = new HtmlArticleEntity(_tmpSectionKey,_tmpId,_tmpPageId,_tmpTitle,_tmpHtml);
                            final long _tmpSavedAt;
                            _tmpSavedAt = _cursor.getLong(_cursorIndexOfArticlePrimaryKey);
                            _result.setKey(_tmpSavedAt);
                        } else {
                            _result = null;
                        }
                        __db.setTransactionSuccessful();
                        return _result;
                    } finally {
                        _cursor.close();
                    }
                } finally {
                    __db.endTransaction();
                }
            }

            // The bound query returns to the pool only after the Callable is collected, so
            // resubscribing to the same Maybe reuses the bound arguments.
            @Override
            protected void finalize() {
                query.release();
            }
        });
    }

    /**
     * Returns the row id of the inserted article. When nullif turned a 0 key into NULL and
     * articlePrimaryKey is an integer primary key, this id is the key the database chose.
     */
    @Override
    public long insertArticle(HtmlArticleEntity article) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            long _result = __insertionAdapterOfHtmlArticleEntity.insertAndReturnId(article);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Writes only the date column and returns nothing; an existing row that the date conflicts
     * with is replaced.
     */
    @Override
    public void insertIssue(HtmlIssueEntity issue) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfHtmlIssueEntity.insert(issue);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * This override opens the outer transaction, so any inserts the base saveIssue makes through
     * this DAO nest in it. The whole issue is then saved or dropped together.
     */
    @Override
    public void saveIssue(final String date, final List<HtmlSection> sections) {
        __db.beginTransaction();
        try {
            // The base class's saveIssue runs between beginTransaction() and setTransactionSuccessful(). If it throws, setTransactionSuccessful() is skipped
            // and endTransaction() still runs in finally.
            super.saveIssue(date, sections);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Returns the row id of the inserted section. For a section bound with key 0, this is how the
     * caller learns the key it received, provided sectionPrimaryKey is an integer primary key.
     */
    @Override
    public long insertSection(HtmlSectionEntity section) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            long _result = __insertionAdapterOfHtmlSectionEntity.insertAndReturnId(section);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }
}
