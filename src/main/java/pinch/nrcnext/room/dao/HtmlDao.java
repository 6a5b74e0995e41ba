package pinch.nrcnext.room.dao;

import android.database.Cursor;

import androidx.room.d_2;
import androidx.room.k_2;
import androidx.room.n_2;
import androidx.room.r_2;
import androidx.room.u.b;

import e.q.a.f_2;
import i.a.l_2;

import java.util.List;
import java.util.concurrent.Callable;

import app.html.HtmlSection;
import pinch.nrcnext.room.entity.HtmlArticleEntity;
import pinch.nrcnext.room.entity.HtmlIssueEntity;
import pinch.nrcnext.room.entity.HtmlSectionEntity;

/**
 * Stores HTML issues, sections and articles in the HtmlIssue, HtmlSection and HtmlArticle tables.
 */
public final class HtmlDao extends SectionDao {

    private final k_2 __db;
    private final d_2<HtmlIssueEntity> __insertionAdapterOfHtmlIssueEntity;
    private final d_2<HtmlSectionEntity> __insertionAdapterOfHtmlSectionEntity;
    private final d_2<HtmlArticleEntity> __insertionAdapterOfHtmlArticleEntity;
    private final r_2 __preparedStmtOfDeleteIssue;

    public HtmlDao(k_2 __db) {
        this.__db = __db;
        this.__insertionAdapterOfHtmlIssueEntity = new d_2<HtmlIssueEntity>(__db) {
            @Override
            public void g(f_2 stmt, HtmlIssueEntity value) {
                if (value.getDate() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getDate());
                }
            }

            @Override
            public String d() {
                // An issue is identified only by its date. Inserting the same date again replaces
                // the existing row rather than adding a second one.
                return "INSERT OR REPLACE INTO `HtmlIssue` (`date`) VALUES (?)";
            }
        };
        this.__insertionAdapterOfHtmlSectionEntity = new d_2<HtmlSectionEntity>(__db) {
            @Override
            public void g(f_2 stmt, HtmlSectionEntity value) {
                stmt.bindLong(1, value.getSectionPrimaryKey());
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
            public String d() {
                // nullif turns a sectionPrimaryKey of 0 into NULL. Any other key is written as
                // given and, under OR REPLACE, overwrites the section already holding it.
                return "INSERT OR REPLACE INTO `HtmlSection` (`sectionPrimaryKey`,`issueDate`,`id`,`title`) VALUES (nullif(?, 0),?,?,?)";
            }
        };
        this.__insertionAdapterOfHtmlArticleEntity = new d_2<HtmlArticleEntity>(__db) {
            @Override
            public void g(f_2 stmt, HtmlArticleEntity value) {
                stmt.bindLong(1, value.getArticlePrimaryKey());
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
            public String d() {
                // As with sections, an articlePrimaryKey of 0 is written as NULL. A non-zero key
                // replaces the existing article with that key.
                return "INSERT OR REPLACE INTO `HtmlArticle` (`articlePrimaryKey`,`sectionKey`,`id`,`pageId`,`title`,`html`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }
        };
        // The deletion adapter is created but never kept.
        new androidx.room.c<HtmlIssueEntity>(__db) {
            @Override
            public void g(f_2 stmt, HtmlIssueEntity value) {
                if (value.getDate() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getDate());
                }
            }

            @Override
            public String d() {
                return "DELETE FROM `HtmlIssue` WHERE `date` = ?";
            }
        };
        this.__preparedStmtOfDeleteIssue = new r_2(__db) {
            @Override
            public String d() {
                // With a single placeholder, `in (?)` matches the same rows as `= ?`.
                final String query = "DELETE FROM `HtmlIssue` WHERE `date` in (?)";
                return query;
            }
        };

    }

    @Override
    public void deleteIssue(String issueDate) {
        __db.b();
        final f_2 stmt = this.__preparedStmtOfDeleteIssue.a();
        int _argIndex = 1;
        // A null date is bound as NULL. `date in (NULL)` is never true, so no row is deleted.
        if (issueDate == null) {
            stmt.bindNull(_argIndex);
        } else {
            stmt.bindString(_argIndex, issueDate);
        }
        __db.c();
        try {
            stmt.executeUpdateDelete();
            __db.v();
        } finally {
            __db.g();
            // The statement is returned through f() in finally even when the delete throws.
            this.__preparedStmtOfDeleteIssue.f(stmt);
        }
    }

    @Override
    public void deleteIssues(List<String> issueDates) {
        __db.b();
        // The SQL text is built on each call because the number of placeholders follows the list
        // size. Binding below runs from index 1 to issueDates.size(), so both counts must agree.
        final StringBuilder _stringBuilder = androidx.room.u.f_2.b();
        _stringBuilder.append("DELETE FROM `HtmlIssue` WHERE `date` in (");
        final int _inputSize = issueDates.size();
        androidx.room.u.f_2.a(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final f_2 stmt = __db.d(_sql);
        int _argIndex = 1;
        for (String _item : issueDates) {
            // Null entries bind NULL and match no row. The other dates in the list are still
            // deleted.
            if (_item == null) {
                stmt.bindNull(_argIndex);
            } else {
                stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        __db.c();
        try {
            stmt.executeUpdateDelete();
            __db.v();
        } finally {
            __db.g();
        }
    }

    @Override
    public l_2<HtmlArticleEntity> getArticle(String issueDate, String articleId) {
        // The issueDate and id conditions sit in the ON clause of an INNER JOIN, where they filter
        // the same as a WHERE clause. Only articles whose section belongs to the given issue are
        // matched.
        final String _sql = "SELECT HtmlArticle.*"
                + " FROM HtmlSection "
                + "INNER JOIN HtmlArticle ON HtmlSection.sectionPrimaryKey = HtmlArticle.sectionKey "
                + "AND HtmlSection.issueDate = ? "
                + "AND HtmlArticle.id = ?";
        final n_2 query = n_2.h(_sql, 2);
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
        return l_2.n(new Callable<HtmlArticleEntity>() {
            @Override
            public HtmlArticleEntity call() throws Exception {
                __db.c();
                try {
                    final Cursor _cursor = androidx.room.u.c.b(__db, query, false, null);
                    try {
                        final int _cursorIndexOfArticlePrimaryKey = b.c(_cursor, "articlePrimaryKey");
                        final int _cursorIndexOfSectionKey = b.c(_cursor, "sectionKey");
                        final int _cursorIndexOfId = b.c(_cursor, "id");
                        final int _cursorIndexOfPageId = b.c(_cursor, "pageId");
                        final int _cursorIndexOfTitle = b.c(_cursor, "title");
                        final int _cursorIndexOfHtml = b.c(_cursor, "html");
                        final HtmlArticleEntity _result;
                        // There is no LIMIT, and only the first row is read. If the issue holds
                        // the same article id in several sections, which one comes first is not
                        // fixed by the query. No match gives null.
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
                            _result = new HtmlArticleEntity(_tmpSectionKey,_tmpId,_tmpPageId,_tmpTitle,_tmpHtml);
                            final long _tmpSavedAt;
                            _tmpSavedAt = _cursor.getLong(_cursorIndexOfArticlePrimaryKey);
                            _result.setSavedAt(_tmpSavedAt);
                        } else {
                            _result = null;
                        }
                        __db.v();
                        return _result;
                    } finally {
                        _cursor.close();
                    }
                } finally {
                    __db.g();
                }
            }

            @Override
            protected void finalize() {
                query.r();
            }
        });
    }

    @Override
    public long insertArticle(HtmlArticleEntity article) {
        __db.b();
        __db.c();
        try {
            long _result = __insertionAdapterOfHtmlArticleEntity.j(article);
            __db.v();
            return _result;
        } finally {
            __db.g();
        }
    }

    @Override
    public void insertIssue(HtmlIssueEntity issue) {
        __db.b();
        __db.c();
        try {
            __insertionAdapterOfHtmlIssueEntity.i(issue);
            __db.v();
        } finally {
            __db.g();
        }
    }

    @Override
    public void saveIssue(final String date, final List<HtmlSection> sections) {
        __db.c();
        try {
            // The base class's saveIssue runs between c() and v(). If it throws, v() is skipped
            // and g() still runs in finally.
            super.saveIssue(date, sections);
            __db.v();
        } finally {
            __db.g();
        }
    }

    @Override
    public long insertSection(HtmlSectionEntity section) {
        __db.b();
        __db.c();
        try {
            long _result = __insertionAdapterOfHtmlSectionEntity.j(section);
            __db.v();
            return _result;
        } finally {
            __db.g();
        }
    }
}
