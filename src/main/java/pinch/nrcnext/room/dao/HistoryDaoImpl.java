/*
 * Reads and writes rows of the history table through Room, and pairs each history row with the
 * Favorite row that shares its article_id. Writes use one shared insertion adapter and one shared
 * delete statement, and each runs inside its own database transaction. Reads bind their arguments
 * up front into a pooled RoomSQLiteQuery, then wrap the cursor-to-entity mapping in a Callable
 * that RxJava runs on subscription. The two Flowable reads run that Callable again whenever the
 * history or Favorite table changes. Each Callable's finalize() returns the pooled query, so the
 * bound query stays usable for every re-run until the Callable is collected.
 */
package pinch.nrcnext.room.dao;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;
import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import pinch.nrcnext.room.entity.FavoriteEntity;
import pinch.nrcnext.room.entity.HistoryEntity;
import pinch.nrcnext.room.entity.HistoryWithFavoriteEntity;
import pinch.nrcnext.room.entity.HistoryWithFavoriteState;

/**
 * Every method works against the one RoomDatabase passed to the constructor. The adapter and
 * delete statement built there are reused across calls rather than rebuilt for each one.
 */
public final class HistoryDaoImpl implements ArticleDao {

    /**
     * Opens the transactions and runs the queries for every method, including the ones run later
     * by the Single and Flowable Callables.
     */
    private final RoomDatabase __db;
    /**
     * Compiles its INSERT OR REPLACE once and rebinds it for each entity. With OR REPLACE, an
     * entity that breaks a uniqueness constraint of history replaces the conflicting row instead
     * of making the insert fail.
     */
    private final EntityInsertionAdapter<HistoryEntity> __insertionAdapterOfHistoryEntity;
    /**
     * Shares one compiled DELETE between calls; acquire() and release() bracket each use so that
     * the next call can reuse it.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public HistoryDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        // The positions bound in bind() must follow the column order in createQuery(): article_id=1,
        // headline=2, history_date=3, published_at=4, image_url=5, label=6, slug=7, teaser=8,
        // url=9. Reordering one side without the other stores values in the wrong columns.
        this.__insertionAdapterOfHistoryEntity = new EntityInsertionAdapter<HistoryEntity>(__db) {
            @Override
            public void bind(SupportSQLiteStatement stmt, HistoryEntity value) {
                // The three numeric columns (article_id, history_date, published_at) go through
                // bindLong with no null branch. Each string column binds SQL NULL when its getter
                // returns null.
                stmt.bindLong(1, value.getArticleId());
                if (value.getHeadline() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getHeadline());
                }
                stmt.bindLong(3, value.getHistoryDate());
                stmt.bindLong(4, value.getPublishedAt());
                if (value.getImage() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getImage());
                }
                if (value.getLabel() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getLabel());
                }
                if (value.getSlug() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getSlug());
                }
                if (value.getTeaser() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getTeaser());
                }
                if (value.getUrl() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getUrl());
                }
            }

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `history` (`article_id`,`headline`,`history_date`,`published_at`,`image_url`,`label`,`slug`,`teaser`,`url`) VALUES (?,?,?,?,?,?,?,?,?)";
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Has no WHERE clause, so it removes every history row. Rows of the Favorite table
                // are not touched by this statement.
                final String query = "DELETE FROM history";
                return query;
            }
        };

    }

    @Override
    public void deleteAll() {
        // The statement is taken before the try block. The finally block then runs endTransaction() and hands
        // the statement back through release() even when the delete throws. setTransactionSuccessful() is reached only when the
        // delete completes.
        this.__db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement stmt = this.__preparedStmtOfDeleteAll.acquire();
        this.__db.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteAll.release(stmt);
        }
    }

    /**
     * Returns a Single that looks up one history row by article_id on each subscription and maps
     * it into a HistoryEntity. With no row, the Single fails with EmptyResultSetException instead
     * of emitting null. For example, getArticle(42) with no row whose article_id is 42 errors with
     * a message that ends in the SQL text.
     */
    @Override
    public Single<HistoryEntity> getArticle(long id) {
        final String _sql = "SELECT * FROM history WHERE article_id = ? LIMIT 1";
        // Acquires a pooled query sized for one argument. The id is bound here, once, so every
        // subscription to the returned Single reuses the same bound value.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        query.bindLong(_argIndex, id);
        return RxRoom.createSingle(new Callable<HistoryEntity>() {
            @Override
            public HistoryEntity call() throws Exception {
                // The cursor opens without a cancellation signal. The finally below closes it on
                // every path, including the EmptyResultSetException thrown for an empty result.
                final Cursor _cursor = DBUtil.query(__db, query, false, null);
                try {
                    // Column indexes are looked up by name once per run. getColumnIndexOrThrow
                    // throws if the result has no column of that name, so the read fails loudly
                    // instead of reading a wrong position.
                    final int _cursorIndexOfArticleId = CursorUtil.getColumnIndexOrThrow(_cursor, "article_id");
                    final int _cursorIndexOfHeadline = CursorUtil.getColumnIndexOrThrow(_cursor, "headline");
                    final int _cursorIndexOfHistoryDate = CursorUtil.getColumnIndexOrThrow(_cursor, "history_date");
                    final int _cursorIndexOfPublishedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "published_at");
                    final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
                    final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
                    final int _cursorIndexOfSlug = CursorUtil.getColumnIndexOrThrow(_cursor, "slug");
                    final int _cursorIndexOfTeaser = CursorUtil.getColumnIndexOrThrow(_cursor, "teaser");
                    final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
                    final HistoryEntity _result;
                    // Only the first row is read, and LIMIT 1 already caps the result. A false
                    // moveToFirst() therefore means that no row has this article_id.
                    if(_cursor.moveToFirst()) {
                        final long _tmpArticleId;
                        // On Android's SQLite cursor, getLong reads a NULL column as 0, so a
                        // stored NULL number comes back as 0. getString returns null for NULL.
                        _tmpArticleId = _cursor.getLong(_cursorIndexOfArticleId);
                        final String _tmpHeadline;
                        _tmpHeadline = _cursor.getString(_cursorIndexOfHeadline);
                        final long _tmpHistoryDate;
                        _tmpHistoryDate = _cursor.getLong(_cursorIndexOfHistoryDate);
                        final long _tmpPublishedAt;
                        _tmpPublishedAt = _cursor.getLong(_cursorIndexOfPublishedAt);
                        final String _tmpImage;
                        _tmpImage = _cursor.getString(_cursorIndexOfImage);
                        final String _tmpLabel;
                        _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
                        final String _tmpSlug;
                        _tmpSlug = _cursor.getString(_cursorIndexOfSlug);
                        final String _tmpTeaser;
                        _tmpTeaser = _cursor.getString(_cursorIndexOfTeaser);
                        final String _tmpUrl;
                        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                        _result = new HistoryEntity(_tmpArticleId,_tmpHeadline,_tmpHistoryDate,_tmpPublishedAt,_tmpImage,_tmpLabel,_tmpSlug,_tmpTeaser,_tmpUrl);
                    } else {
                        _result = null;
                    }
                    // The null from the empty branch becomes an exception here, because an RxJava
                    // Single cannot emit null.
                    if (_result == null) {
                        throw new EmptyResultSetException("Query returned empty result set: " + query.getSql());
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // Returns the pooled query to the pool only when the Callable is garbage-collected,
            // not after call(). The same Callable and bound query serve each new subscription.
            @Override
            protected void finalize() {
                query.release();
            }
        });
    }

    /**
     * Emits the full history list, newest history_date first, with each entry flagged by whether a
     * Favorite row shares its article_id. RxRoom runs the query again and emits a new list
     * whenever the history or Favorite table is modified.
     */
    @Override
    public Flowable<List<HistoryWithFavoriteState>> getHistory() {
        // The LEFT OUTER JOIN keeps history rows that have no Favorite match. For those rows
        // favorite.article_id is NULL, the CASE comparison is not true, and is_favorite becomes 0.
        // For example, history article 7 with a Favorite row for 7 gets 1, and article 8 with none
        // gets 0. Each Favorite row with a matching article_id yields its own output row.
        final String _sql = "\n"
                + "        SELECT article.*, \n"
                + "        CASE WHEN article.article_id = favorite.article_id THEN 1 ELSE 0 END AS is_favorite\n"
                + "        FROM history article LEFT OUTER JOIN Favorite favorite ON (article.article_id = favorite.article_id)\n"
                + "        ORDER BY history_date DESC\n"
                + "        ";
        // The SQL has no placeholders, so the query is acquired with zero arguments and nothing is
        // bound.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(_sql, 0);
        // The table array lists the tables whose changes trigger a re-query. A write to any table
        // not named here does not cause a new emission.
        return RxRoom.createFlowable(__db, true, new String[]{"history","Favorite"}, new Callable<List<HistoryWithFavoriteState>>() {
            @Override
            public List<HistoryWithFavoriteState> call() throws Exception {
                // The join and the walk over all rows run in one transaction, so the whole list
                // reflects one state of both tables.
                __db.beginTransaction();
                try {
                    final Cursor _cursor = DBUtil.query(__db, query, false, null);
                    try {
                        final int _cursorIndexOfArticleId = CursorUtil.getColumnIndexOrThrow(_cursor, "article_id");
                        final int _cursorIndexOfHeadline = CursorUtil.getColumnIndexOrThrow(_cursor, "headline");
                        final int _cursorIndexOfHistoryDate = CursorUtil.getColumnIndexOrThrow(_cursor, "history_date");
                        final int _cursorIndexOfPublishedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "published_at");
                        final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
                        final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
                        final int _cursorIndexOfSlug = CursorUtil.getColumnIndexOrThrow(_cursor, "slug");
                        final int _cursorIndexOfTeaser = CursorUtil.getColumnIndexOrThrow(_cursor, "teaser");
                        final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
                        final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favorite");
                        // getCount() presizes the list to the number of joined rows. Each row adds
                        // exactly one entry, in the ORDER BY order.
                        final List<HistoryWithFavoriteState> _result = new ArrayList<HistoryWithFavoriteState>(_cursor.getCount());
                        while(_cursor.moveToNext()) {
                            final HistoryEntity _item;
                            final boolean _tmpIsFavorite;
                            final int _tmp;
                            // is_favorite is 0 or 1 from the CASE expression, and any nonzero
                            // value reads as true.
                            _tmp = _cursor.getInt(_cursorIndexOfIsFavorite);
                            _tmpIsFavorite = _tmp != 0;
                            // The HistoryEntity is left null only when all nine history columns
                            // are NULL in this row. Otherwise it is built even if some string
                            // columns are NULL, and those fields then hold null.
                            if (_cursor.isNull(_cursorIndexOfArticleId) && _cursor.isNull(_cursorIndexOfHeadline) && _cursor.isNull(_cursorIndexOfHistoryDate) && _cursor.isNull(_cursorIndexOfPublishedAt) && _cursor.isNull(_cursorIndexOfImage) && _cursor.isNull(_cursorIndexOfLabel) && _cursor.isNull(_cursorIndexOfSlug) && _cursor.isNull(_cursorIndexOfTeaser) && _cursor.isNull(_cursorIndexOfUrl)) {
                                _item = null;
                            } else {
                                final long _tmpArticleId;
                                _tmpArticleId = _cursor.getLong(_cursorIndexOfArticleId);
                                final String _tmpHeadline;
                                _tmpHeadline = _cursor.getString(_cursorIndexOfHeadline);
                                final long _tmpHistoryDate;
                                _tmpHistoryDate = _cursor.getLong(_cursorIndexOfHistoryDate);
                                final long _tmpPublishedAt;
                                _tmpPublishedAt = _cursor.getLong(_cursorIndexOfPublishedAt);
                                final String _tmpImage;
                                _tmpImage = _cursor.getString(_cursorIndexOfImage);
                                final String _tmpLabel;
                                _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
                                final String _tmpSlug;
                                _tmpSlug = _cursor.getString(_cursorIndexOfSlug);
                                final String _tmpTeaser;
                                _tmpTeaser = _cursor.getString(_cursorIndexOfTeaser);
                                final String _tmpUrl;
                                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                                _item = new HistoryEntity(_tmpArticleId,_tmpHeadline,_tmpHistoryDate,_tmpPublishedAt,_tmpImage,_tmpLabel,_tmpSlug,_tmpTeaser,_tmpUrl);
                            }
                            final HistoryWithFavoriteState _tmpItem;
                            // The favorite flag is attached even when the entity is null, so every
                            // cursor row produces a list entry.
                            _tmpItem = new HistoryWithFavoriteState(_item,_tmpIsFavorite);
                            _result.add(_tmpItem);
                        }
                        // setTransactionSuccessful() is reached only after the whole cursor was read. An exception while
                        // reading skips it, and endTransaction() in the outer finally still runs.
                        __db.setTransactionSuccessful();
                        return _result;
                    } finally {
                        _cursor.close();
                    }
                } finally {
                    __db.endTransaction();
                }
            }

            // Released only on collection, because the Flowable calls this Callable again after
            // each table change and needs the query still bound.
            @Override
            protected void finalize() {
                query.release();
            }
        });
    }

    /**
     * Emits the history row with the given article_id together with its Favorite row, and emits
     * again whenever history or Favorite changes. The result holds a null favorite when no
     * Favorite row matches. The Callable returns null when no history row has that id.
     */
    @Override
    public Flowable<HistoryWithFavoriteEntity> getHistoryWithFavorite(long id) {
        // The Favorite columns get a fav_ prefix because article.* already supplies article_id,
        // url and image_url. Without the aliases the cursor would hold two columns with each of
        // those names, and the index lookups below could land on the wrong one.
        final String _sql = "\n"
                + "        SELECT article.*,\n"
                + "            favorite.date AS fav_date,\n"
                + "            favorite.page_frame_id AS fav_page_frame_id,\n"
                + "            favorite.article_id AS fav_article_id,\n"
                + "            favorite.title AS fav_title,\n"
                + "            favorite.section AS fav_section,\n"
                + "            favorite.url AS fav_url,\n"
                + "            favorite.urn AS fav_urn,\n"
                + "            favorite.image_url AS fav_image_url,\n"
                + "            favorite.date_added AS fav_date_added,\n"
                + "            favorite.is_synced AS fav_is_synced,\n"
                + "            favorite.article_abstract AS fav_article_abstract\n"
                + "            FROM history article LEFT OUTER JOIN Favorite favorite ON (article.article_id = favorite.article_id)\n"
                + "            WHERE article.article_id = ?\n"
                + "            LIMIT 1\n"
                + "            ";
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The id is bound once here and reused by every re-run of the query after a table change.
        query.bindLong(_argIndex, id);
        return RxRoom.createFlowable(__db, true, new String[]{"history","Favorite"}, new Callable<HistoryWithFavoriteEntity>() {
            @Override
            public HistoryWithFavoriteEntity call() throws Exception {
                __db.beginTransaction();
                try {
                    final Cursor _cursor = DBUtil.query(__db, query, false, null);
                    try {
                        final int _cursorIndexOfArticleId = CursorUtil.getColumnIndexOrThrow(_cursor, "article_id");
                        final int _cursorIndexOfHeadline = CursorUtil.getColumnIndexOrThrow(_cursor, "headline");
                        final int _cursorIndexOfHistoryDate = CursorUtil.getColumnIndexOrThrow(_cursor, "history_date");
                        final int _cursorIndexOfPublishedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "published_at");
                        final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
                        final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
                        final int _cursorIndexOfSlug = CursorUtil.getColumnIndexOrThrow(_cursor, "slug");
                        final int _cursorIndexOfTeaser = CursorUtil.getColumnIndexOrThrow(_cursor, "teaser");
                        final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
                        // These indexes address the aliased Favorite columns. The _1 suffix keeps
                        // the favorite article_id and url indexes apart from the history ones
                        // above.
                        final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "fav_date");
                        final int _cursorIndexOfPageFrameId = CursorUtil.getColumnIndexOrThrow(_cursor, "fav_page_frame_id");
                        final int _cursorIndexOfArticleId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "fav_article_id");
                        final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "fav_title");
                        final int _cursorIndexOfSection = CursorUtil.getColumnIndexOrThrow(_cursor, "fav_section");
                        final int _cursorIndexOfUrl_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "fav_url");
                        final int _cursorIndexOfUrn = CursorUtil.getColumnIndexOrThrow(_cursor, "fav_urn");
                        final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "fav_image_url");
                        final int _cursorIndexOfDateAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "fav_date_added");
                        final int _cursorIndexOfIsSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "fav_is_synced");
                        final int _cursorIndexOfArticleAbstract = CursorUtil.getColumnIndexOrThrow(_cursor, "fav_article_abstract");
                        final HistoryWithFavoriteEntity _result;
                        if(_cursor.moveToFirst()) {
                            final HistoryEntity _tmpArticle;
                            // The article part is null only when every one of the nine history
                            // columns is NULL in this row.
                            if (_cursor.isNull(_cursorIndexOfArticleId) && _cursor.isNull(_cursorIndexOfHeadline) && _cursor.isNull(_cursorIndexOfHistoryDate) && _cursor.isNull(_cursorIndexOfPublishedAt) && _cursor.isNull(_cursorIndexOfImage) && _cursor.isNull(_cursorIndexOfLabel) && _cursor.isNull(_cursorIndexOfSlug) && _cursor.isNull(_cursorIndexOfTeaser) && _cursor.isNull(_cursorIndexOfUrl)) {
                                _tmpArticle = null;
                            } else {
                                final long _tmpArticleId;
                                _tmpArticleId = _cursor.getLong(_cursorIndexOfArticleId);
                                final String _tmpHeadline;
                                _tmpHeadline = _cursor.getString(_cursorIndexOfHeadline);
                                final long _tmpHistoryDate;
                                _tmpHistoryDate = _cursor.getLong(_cursorIndexOfHistoryDate);
                                final long _tmpPublishedAt;
                                _tmpPublishedAt = _cursor.getLong(_cursorIndexOfPublishedAt);
                                final String _tmpImage;
                                _tmpImage = _cursor.getString(_cursorIndexOfImage);
                                final String _tmpLabel;
                                _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
                                final String _tmpSlug;
                                _tmpSlug = _cursor.getString(_cursorIndexOfSlug);
                                final String _tmpTeaser;
                                _tmpTeaser = _cursor.getString(_cursorIndexOfTeaser);
                                final String _tmpUrl;
                                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                                _tmpArticle = new HistoryEntity(_tmpArticleId,_tmpHeadline,_tmpHistoryDate,_tmpPublishedAt,_tmpImage,_tmpLabel,_tmpSlug,_tmpTeaser,_tmpUrl);
                            }
                            final FavoriteEntity _tmpFavorite;
                            // A history row with no matching Favorite gets NULL in all eleven fav_
                            // columns from the LEFT OUTER JOIN, and that case leaves the favorite
                            // null. A match that has only some NULL fields still builds a
                            // FavoriteEntity.
                            if (_cursor.isNull(_cursorIndexOfDate) && _cursor.isNull(_cursorIndexOfPageFrameId) && _cursor.isNull(_cursorIndexOfArticleId_1) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfSection) && _cursor.isNull(_cursorIndexOfUrl_1) && _cursor.isNull(_cursorIndexOfUrn) && _cursor.isNull(_cursorIndexOfImageUrl) && _cursor.isNull(_cursorIndexOfDateAdded) && _cursor.isNull(_cursorIndexOfIsSynced) && _cursor.isNull(_cursorIndexOfArticleAbstract)) {
                                _tmpFavorite = null;
                            } else {
                                final String _tmpDate;
                                _tmpDate = _cursor.getString(_cursorIndexOfDate);
                                final String _tmpPageFrameId;
                                _tmpPageFrameId = _cursor.getString(_cursorIndexOfPageFrameId);
                                final Long _tmpArticleId_1;
                                // fav_article_id goes into a nullable Long through an explicit
                                // isNull check, so a NULL stays null instead of turning into the 0
                                // that getLong would return.
                                if (_cursor.isNull(_cursorIndexOfArticleId_1)) {
                                    _tmpArticleId_1 = null;
                                } else {
                                    _tmpArticleId_1 = _cursor.getLong(_cursorIndexOfArticleId_1);
                                }
                                final String _tmpTitle;
                                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                                final String _tmpSection;
                                _tmpSection = _cursor.getString(_cursorIndexOfSection);
                                final String _tmpUrl_1;
                                _tmpUrl_1 = _cursor.getString(_cursorIndexOfUrl_1);
                                final String _tmpUrn;
                                _tmpUrn = _cursor.getString(_cursorIndexOfUrn);
                                final String _tmpImageUrl;
                                _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
                                final long _tmpDateAdded;
                                // date_added is read with getLong, so a NULL in that column
                                // becomes 0.
                                _tmpDateAdded = _cursor.getLong(_cursorIndexOfDateAdded);
                                final boolean _tmpIsSynced;
                                final int _tmp;
                                // is_synced is stored as an integer: 0 reads as false and, for
                                // example, 1 reads as true.
                                _tmp = _cursor.getInt(_cursorIndexOfIsSynced);
                                _tmpIsSynced = _tmp != 0;
                                final String _tmpArticleAbstract;
                                _tmpArticleAbstract = _cursor.getString(_cursorIndexOfArticleAbstract);
                                _tmpFavorite = new FavoriteEntity(_tmpDate,_tmpPageFrameId,_tmpArticleId_1,_tmpTitle,_tmpSection,_tmpUrl_1,_tmpUrn,_tmpImageUrl,_tmpDateAdded,_tmpIsSynced,_tmpArticleAbstract);
                            }
                            _result = new HistoryWithFavoriteEntity(_tmpArticle,_tmpFavorite);
                        } else {
                            _result = null;
                        }
                        // Success is marked only after the single row has been mapped. A mapping
                        // exception skips this line, and endTransaction() in the outer finally
                        // rolls the read transaction back.
                        __db.setTransactionSuccessful();
                        return _result;
                    } finally {
                        _cursor.close();
                    }
                } finally {
                    __db.endTransaction();
                }
            }

            @Override
            protected void finalize() {
                query.release();
            }
        });
    }

    /**
     * Any database calls the default implementation makes on this DAO nest inside this
     * transaction. They commit together when it returns and are all rolled back if it throws.
     */
    @Override
    public void replaceArticles(final List<HistoryEntity> articles) {
        __db.beginTransaction();
        try {
            // Runs the interface's default implementation inside one transaction.
            ArticleDao.DefaultImpls.replaceArticles(HistoryDaoImpl.this, articles);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Returns one row id per article, in the order of the input list; an empty list inserts
     * nothing and returns an empty list. If one insert throws, the articles inserted before it are
     * rolled back too, because the transaction is never marked successful.
     */
    @Override
    public List<Long> insertArticles(List<HistoryEntity> articles) {
        // assertNotSuspendingTransaction() and beginTransaction() run in this order before the insert, and endTransaction() runs in finally whether or not
        // the insert throws. setTransactionSuccessful() is reached only after every article was passed to the adapter.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Each entity is bound and executed in turn on the one compiled statement. An article
            // that replaced a conflicting row still gets the row id of the newly written row.
            final List<Long> _result = __insertionAdapterOfHistoryEntity.insertAndReturnIdsList(articles);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }
}
