/*
 * Stores and reads cached news rows in the News table through Room. Writes go through one
 * insertion adapter and two delete paths, one keyed by a block's section_label and one by a list
 * of feed_section_label values. The replace methods wrap the superclass's logic in a single
 * transaction so its nested writes commit together. The Flowables re-run their query whenever a
 * listed table changes, while getItem runs once per subscription. Each stream acquires its query
 * statement when it is built and releases it only when its Callable is finalized.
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
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import pinch.nrcnext.room.entity.FavoriteEntity;
import pinch.nrcnext.room.entity.NewsEntity;
import pinch.nrcnext.room.entity.NewsEntityWithFavorite;
import pinch.nrcnext.room.entity.NewsEntityWithFavoriteState;

/**
 * CategoryDao over the News table. A row is one article in one block (section_label) of a feed
 * section (feed_section_label, NULL for cached search results). The favourite state joins Favorite
 * on article_id, as the other DAOs do.
 */
public final class NewsDaoImpl extends CategoryDao {
  /**
   * This is the shared head of the favourite-state queries. The LEFT OUTER JOIN keeps every News
   * row, and is_favorite is 1 when a Favorite row has the same article_id and 0 otherwise. Callers
   * append their own WHERE, ORDER BY and LIMIT clauses, so this text must end right after the
   * join.
   */
  private static final String FAVORITE_STATE_SQL = "SELECT News.*, CASE WHEN Favorite.article_id IS NULL THEN 0 ELSE 1 END AS is_favorite"
      + " FROM News LEFT OUTER JOIN Favorite ON (News.article_id = Favorite.article_id)";

  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused by every insertNews call.
   */
  private final EntityInsertionAdapter<NewsEntity> __insertionAdapterOfNewsEntity;

  /**
   * Compiled once and shared, so every acquire must be paired with a release, as deleteSectionNews
   * does in its finally block.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteSectionLabel;

  public NewsDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNewsEntity = new EntityInsertionAdapter<NewsEntity>(__db) {
      @Override
      public String createQuery() {
        // When an incoming row conflicts with a stored row's key or unique column, OR REPLACE
        // overwrites the stored row instead of failing. The 17 placeholders match binds 1 to 17 by
        // position, and readNews reads the same columns by name. A new column therefore means
        // editing the column list, the placeholders, the binds and readNews together.
        return "INSERT OR REPLACE INTO `News` (`feed_section_label`,`section_label`,`article_id`,`article_published_at`,`article_type`,`label`,`headline`,`teaser`,`full_url`,`urn`,`image_medium_url`,`image_width`,`image_height`,`position`,`theme`,`podcast_id`,`podcast_duration`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final NewsEntity value) {
        // The sectionType value goes into the feed_section_label column, which deleteBySectionIds
        // and observeFeedSection filter on.
        bindString(stmt, 1, value.getSectionType());
        bindString(stmt, 2, value.getSectionLabel());
        stmt.bindLong(3, value.getArticleId());
        bindLong(stmt, 4, value.getPublished());
        bindString(stmt, 5, value.getArticleType());
        // The subtitle is stored under the column name label.
        bindString(stmt, 6, value.getSubtitle());
        bindString(stmt, 7, value.getHeadline());
        bindString(stmt, 8, value.getTeaser());
        bindString(stmt, 9, value.getFullUrl());
        bindString(stmt, 10, value.getUrn());
        bindString(stmt, 11, value.getImageUrl());
        // The Integer dimensions are widened to Long for binding, and a null dimension binds NULL;
        // readNews narrows them back with intValue.
        bindLong(stmt, 12, value.getImageWidth() == null ? null : value.getImageWidth().longValue());
        bindLong(stmt, 13, value.getImageHeight() == null ? null : value.getImageHeight().longValue());
        // This value is a primitive, so position is never NULL.
        stmt.bindLong(14, value.getIndexInSection());
        bindString(stmt, 15, value.getTheme());
        bindString(stmt, 16, value.getPodcastId());
        bindLong(stmt, 17, value.getPodcastDuration());
      }
    };
    // Matches on section_label, the block, whereas deleteBySectionIds matches feed_section_label.
    this.__preparedStmtOfDeleteSectionLabel = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM News WHERE section_label = ?";
      }
    };
  }

  /**
   * Typed on SupportSQLiteProgram so it can bind both the compiled statements and the
   * RoomSQLiteQuery objects of the read methods; a null value goes through bindNull.
   */
  private static void bindString(SupportSQLiteProgram stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  private static void bindLong(SupportSQLiteProgram stmt, int index, Long value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindLong(index, value);
    }
  }

  /**
   * Checks isNull first, so a NULL column gives null instead of the number getLong would return.
   */
  private static Long getLongOrNull(Cursor cursor, int index) {
    return cursor.isNull(index) ? null : cursor.getLong(index);
  }

  /** Reads the News columns of the cursor's current row. */
  private static NewsEntity readNews(Cursor cursor) {
    final Long width = getLongOrNull(cursor, CursorUtil.getColumnIndexOrThrow(cursor, "image_width"));
    final Long height = getLongOrNull(cursor, CursorUtil.getColumnIndexOrThrow(cursor, "image_height"));
    // Columns are looked up by name, so this works both for SELECT * rows and for
    // FAVORITE_STATE_SQL rows, which carry the extra is_favorite column. The arguments follow the
    // constructor's parameter order, which matches the insert's column order.
    return new NewsEntity(
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "feed_section_label")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "section_label")),
        cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "article_id")),
        getLongOrNull(cursor, CursorUtil.getColumnIndexOrThrow(cursor, "article_published_at")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "article_type")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "label")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "headline")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "teaser")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "full_url")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "urn")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "image_medium_url")),
        width == null ? null : width.intValue(),
        height == null ? null : height.intValue(),
        cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "position")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "theme")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "podcast_id")),
        getLongOrNull(cursor, CursorUtil.getColumnIndexOrThrow(cursor, "podcast_duration")));
  }

  /**
   * Works only on cursors from FAVORITE_STATE_SQL; on a plain SELECT * cursor,
   * getColumnIndexOrThrow fails because is_favorite is missing.
   */
  private static NewsEntityWithFavoriteState readNewsWithState(Cursor cursor) {
    final boolean isFavorite = cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "is_favorite")) != 0;
    return new NewsEntityWithFavoriteState(readNews(cursor), isFavorite);
  }

  /** The first Favorite row of this article, or null. */
  private FavoriteEntity findFavorite(long articleId) {
    // There is no ORDER BY, so when several rows match, SQLite decides which one LIMIT 1 returns.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Favorite WHERE article_id = ? LIMIT 1", 1);
    _statement.bindLong(1, articleId);
    // Runs synchronously on the caller's thread, and observeItem calls it inside its open
    // transaction.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      if (!_cursor.moveToFirst()) {
        return null;
      }
      final FavoriteEntity _favorite = new FavoriteEntity(
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "date")),
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "page_frame_id")),
          getLongOrNull(_cursor, CursorUtil.getColumnIndexOrThrow(_cursor, "article_id")),
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "title")),
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "section")),
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "url")),
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "urn")),
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "image_url")),
          _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "date_added")),
          _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "is_synced")) != 0,
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "article_abstract")));
      // The key is not a constructor argument, so it is set from the id column after construction.
      _favorite.setKey(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "id")));
      return _favorite;
    } finally {
      // This statement serves a single lookup, so it is released at once, unlike the statements
      // the streams keep.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  protected List<Long> insertNews(final List<NewsEntity> news) {
    // Fails fast when called from inside a suspending transaction, where a blocking write is not
    // allowed.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns one row id per entity in input order. The whole list is written in one
      // transaction, so a failure part way writes none of it.
      final List<Long> _result = __insertionAdapterOfNewsEntity.insertAndReturnIdsList(news);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  protected int deleteSectionNews(final String sectionLabel) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSectionLabel.acquire();
    // The label is bound before the transaction opens. A null label binds NULL, which matches no
    // row, so nothing is deleted.
    bindString(_stmt, 1, sectionLabel);
    __db.beginTransaction();
    try {
      // Returns the number of rows deleted, which is 0 when the block had none.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteSectionLabel.release(_stmt);
    }
  }

  @Override
  public void replaceSectionNews(final String sectionLabel, final List<NewsEntity> news) {
    // The superclass body runs inside this transaction, so the nested transactions of any DAO
    // writes it makes join this one and commit or roll back as a unit.
    __db.beginTransaction();
    try {
      super.replaceSectionNews(sectionLabel, news);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void replaceSection(final String feedSectionLabel, final List<NewsEntity> news) {
    // Wrapped the same way as replaceSectionNews, but keyed by a feed section label instead of a
    // block.
    __db.beginTransaction();
    try {
      super.replaceSection(feedSectionLabel, news);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /** Deletes the news of these feed sections; returns the number of rows deleted. */
  @Override
  public int deleteBySectionIds(final List<String> feedSectionLabels) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM News WHERE feed_section_label IN (");
    // There is one placeholder per label, so for three labels the SQL ends in IN (?,?,?). An empty
    // list gives IN (), which SQLite accepts as matching nothing, so 0 rows are deleted.
    StringUtil.appendPlaceholders(_stringBuilder, feedSectionLabels.size());
    _stringBuilder.append(")");
    // Compiled on every call, because the placeholder count changes with the list size and a
    // shared statement could not cover that.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_stringBuilder.toString());
    int _argIndex = 1;
    for (String _item : feedSectionLabels) {
      // A null label binds NULL, and NULL never matches inside IN, so it deletes nothing.
      bindString(_stmt, _argIndex, _item);
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /** All stored news, newest first. */
  @Override
  public Flowable<List<NewsEntity>> observeAll() {
    // SQLite sorts NULL lowest, so rows with no published time come last in this descending order.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM News ORDER BY article_published_at DESC", 0);
    // The false argument means the read runs without a transaction, and only changes to News
    // re-run the query.
    return RxRoom.createFlowable(__db, false, new String[]{"News"}, new Callable<List<NewsEntity>>() {
      @Override
      public List<NewsEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // An empty table gives an empty list, never null.
          final List<NewsEntity> _result = new ArrayList<NewsEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(readNews(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The query is acquired once per observeAll call and reused on every re-run, so it is
        // released only when this Callable is finalized.
        _statement.release();
      }
    });
  }

  /** The article in this block; fails with EmptyResultSetException when it is not stored. */
  @Override
  public Single<NewsEntity> getItem(final long articleId, final String sectionLabel) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM News WHERE article_id = ? AND section_label = ? LIMIT 1", 2);
    _statement.bindLong(1, articleId);
    bindString(_statement, 2, sectionLabel);
    // createSingle runs the query once per subscription and does not watch the table afterwards.
    return RxRoom.createSingle(new Callable<NewsEntity>() {
      @Override
      public NewsEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          if (!_cursor.moveToFirst()) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return readNews(_cursor);
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /** The article in this block with its favourite row (null when it is no favourite). */
  @Override
  public Flowable<NewsEntityWithFavorite> observeItem(final long articleId, final String sectionLabel) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM News WHERE article_id = ? AND section_label = ? LIMIT 1", 2);
    _statement.bindLong(1, articleId);
    bindString(_statement, 2, sectionLabel);
    // The true argument wraps each run in a transaction. Watching Favorite as well makes the
    // stream emit again when the article is favourited or unfavourited.
    return RxRoom.createFlowable(__db, true, new String[]{"Favorite", "News"}, new Callable<NewsEntityWithFavorite>() {
      @Override
      public NewsEntityWithFavorite call() throws Exception {
        // One transaction covers both the News read and the Favorite lookup, so both see the same
        // database state.
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            // With no News row the result stays null. RxRoom emits nothing for a null result, so
            // subscribers wait until the row exists.
            NewsEntityWithFavorite _result = null;
            if (_cursor.moveToFirst()) {
              final NewsEntity _news = readNews(_cursor);
              _result = new NewsEntityWithFavorite(_news, findFavorite(_news.getArticleId()));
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

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /** The first news row of this podcast episode with its favourite state. */
  @Override
  public Flowable<NewsEntityWithFavoriteState> observePodcast(final String podcastId) {
    // LIMIT 1 yields a single row even when the episode sits in several blocks; which row is not
    // fixed, since there is no ORDER BY.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(FAVORITE_STATE_SQL + " WHERE News.podcast_id = ? LIMIT 1", 1);
    bindString(_statement, 1, podcastId);
    return RxRoom.createFlowable(__db, false, new String[]{"News", "Favorite"}, new Callable<NewsEntityWithFavoriteState>() {
      @Override
      public NewsEntityWithFavoriteState call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The result is null when no row matches, and RxRoom turns that into no emission.
          return _cursor.moveToFirst() ? readNewsWithState(_cursor) : null;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * The news of one feed section with their favourite state, in the order they were stored (the
   * blocks in response order, each block's items by position).
   */
  @Override
  public Flowable<List<NewsEntityWithFavoriteState>> observeFeedSection(final String feedSectionLabel) {
    // rowid follows insertion order, so the list keeps the order in which insertNews wrote the
    // rows.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(FAVORITE_STATE_SQL + " WHERE News.feed_section_label = ? ORDER BY News.rowid", 1);
    bindString(_statement, 1, feedSectionLabel);
    return RxRoom.createFlowable(__db, false, new String[]{"News", "Favorite"}, new Callable<List<NewsEntityWithFavoriteState>>() {
      @Override
      public List<NewsEntityWithFavoriteState> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<NewsEntityWithFavoriteState> _result = new ArrayList<NewsEntityWithFavoriteState>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            // Each element carries the News columns plus is_favorite from the join.
            _result.add(readNewsWithState(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
