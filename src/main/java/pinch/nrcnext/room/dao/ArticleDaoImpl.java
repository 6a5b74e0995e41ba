/*
 * Reads and writes news articles stored in the MyArticle table, together with their links to
 * topics in TopicsToArticles and their favorite state from Favorite, all through one RoomDatabase.
 * Writes use two INSERT OR REPLACE adapters and two shared DELETE statements, and each runs in its
 * own transaction. The two list readers query the article rows, collect their article_ids into a
 * LongSparseArray, and call __fetchRelationshipTopics to fill each article's list of topic names
 * before they build the result items, all inside one read transaction. The Flowable readers run
 * again whenever Room reports a write to the tables they list, while observeTopicArticle reads
 * once.
 */
package pinch.nrcnext.room.dao;

import android.database.Cursor;

import androidx.collection.LongSparseArray;
import androidx.room.EmptyResultSetException;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import pinch.nrcnext.room.entity.ArticleTopicEntity;
import pinch.nrcnext.room.entity.FavoriteEntity;
import pinch.nrcnext.room.entity.MyArticleEntity;
import pinch.nrcnext.room.entity.MyArticlesWithFavoriteEntity;
import pinch.nrcnext.room.entity.MyArticlesWithFavoriteState;

/**
 * Implements TopicDao against the MyArticle, TopicsToArticles, topics and Favorite tables; every
 * statement runs on __db, and the methods open and close their own transactions there.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ArticleDaoImpl implements TopicDao {
  // Shared by every method for queries and for the begin, setTransactionSuccessful, end sequence;
  // a transaction commits only if setTransactionSuccessful ran before endTransaction, otherwise it
  // rolls back.
  private final RoomDatabase __db;

  // Writes MyArticle rows with INSERT OR REPLACE, so a row that conflicts on a unique or primary
  // key replaces the stored row instead of making the insert fail.
  private final EntityInsertionAdapter<MyArticleEntity> __insertionAdapterOfMyArticleEntity;

  // Writes TopicsToArticles link rows with the same replace-on-conflict rule; only the two ids are
  // bound.
  private final EntityInsertionAdapter<ArticleTopicEntity> __insertionAdapterOfArticleTopicEntity;

  // Empties the whole MyArticle table and is run by clearTopics; as a SharedSQLiteStatement it is
  // compiled once, handed out by acquire and handed back by release.
  private final SharedSQLiteStatement __preparedStmtOfClearTopics;

  // Empties the whole TopicsToArticles table and is run by clearArticleTopics, with the same
  // acquire and release rules.
  private final SharedSQLiteStatement __preparedStmtOfClearArticleTopics;

  // Only builds the adapters and statements; no SQL runs here, and Room compiles each statement
  // when it is first acquired.
  public ArticleDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMyArticleEntity = new EntityInsertionAdapter<MyArticleEntity>(__db) {
      @Override
      public String createQuery() {
        // Thirteen placeholders, filled by bind below in exactly this column order; adding a
        // column means changing both this list and every bind index.
        return "INSERT OR REPLACE INTO `MyArticle` (`article_id`,`published_at`,`headline`,`image_medium_url`,`image_width`,`image_height`,`item_type`,`label`,`section_label`,`slug`,`teaser`,`url`,`is_podcast`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final MyArticleEntity value) {
        // SQLite indexes are 1-based. The article id and publish time are primitive longs and are
        // always bound, while each nullable field below is bound as SQL NULL when absent because
        // bindString and bindLong cannot take a null object.
        statement.bindLong(1, value.getArticleId());
        statement.bindLong(2, value.getArticlePublishedAt());
        if (value.getHeadline() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getHeadline());
        }
        if (value.getImage() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getImage());
        }
        // Width and height are boxed Integers, so a missing size is stored as NULL rather than 0;
        // the readers check isNull before getInt, so it comes back as null again.
        if (value.getImageWidth() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, value.getImageWidth());
        }
        if (value.getImageHeight() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, value.getImageHeight());
        }
        if (value.getItemType() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getItemType());
        }
        if (value.getLabel() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getLabel());
        }
        if (value.getSectionLabel() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getSectionLabel());
        }
        if (value.getSlug() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.getSlug());
        }
        if (value.getTeaser() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, value.getTeaser());
        }
        if (value.getUrl() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, value.getUrl());
        }
        final int _tmp;
        // SQLite has no boolean type, so the flag is stored as 1 or 0; the readers convert it back
        // with != 0, so any nonzero stored value reads as true.
        _tmp = value.isPodcast() ? 1 : 0;
        statement.bindLong(13, _tmp);
      }
    };
    this.__insertionAdapterOfArticleTopicEntity = new EntityInsertionAdapter<ArticleTopicEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `TopicsToArticles` (`article_id`,`topic_id`) VALUES (?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final ArticleTopicEntity value) {
        // Both ids are primitive longs, so neither column of a link row is ever bound as NULL.
        statement.bindLong(1, value.getArticleId());
        statement.bindLong(2, value.getTopicId());
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM MyArticle WHERE article_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearTopics = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM MyArticle";
        return _query;
      }
    };
    this.__preparedStmtOfClearArticleTopics = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM TopicsToArticles";
        return _query;
      }
    };
  }

  // Inserts every link row in one transaction and returns the rowid SQLite gave each one, in input
  // order; an empty list returns an empty list. If any insert throws, setTransactionSuccessful is
  // skipped and endTransaction rolls back every row of the batch.
  @Override
  public List<Long> insertTopics(final List<ArticleTopicEntity> topicArticles) {
    // Room's guard, which throws if this blocking call is made from a context tied to a suspending
    // transaction that it is not part of.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter acquires its compiled statement, binds and runs it once for each element, and
      // then releases it.
      List<Long> _result = __insertionAdapterOfArticleTopicEntity.insertAndReturnIdsList(topicArticles);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes every row of MyArticle in its own transaction; link rows in TopicsToArticles are left
  // untouched, and clearArticleTopics is the method that removes those.
  @Override
  public void clearTopics() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in the finally block after
    // endTransaction, so it goes back to the shared slot whether or not the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearTopics.acquire();
    __db.beginTransaction();
    try {
      // The count of deleted rows is discarded; deleting from an already empty table is not an
      // error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearTopics.release(_stmt);
    }
  }

  // Deletes every TopicsToArticles link while the MyArticle rows stay. After this,
  // observeArticleSummaries matches nothing for any topic, and observeAllArticleSummaries still
  // lists every article, each with an empty topic list.
  @Override
  public void clearArticleTopics() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearArticleTopics.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearArticleTopics.release(_stmt);
    }
  }

  // Runs the interface's default body, which lives in TopicDao.DefaultImpls and receives this DAO,
  // inside one transaction. Whatever writes that body makes through this object then commit
  // together, or are all rolled back if it throws.
  @Override
  public void insertArticlesWithTopics(final List<ArticleTopicEntity> topicArticles,
      final List<MyArticleEntity> articles) {
    __db.beginTransaction();
    try {
      TopicDao.DefaultImpls.insertArticlesWithTopics(this, topicArticles, articles);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Wraps the replace variant's default body in the same way. Other connections do not see its
  // uncommitted changes, so they see the tables either before or after the whole replacement.
  @Override
  public void replaceArticlesWithTopics(final List<ArticleTopicEntity> topicArticles,
      final List<MyArticleEntity> articles) {
    __db.beginTransaction();
    try {
      TopicDao.DefaultImpls.replaceArticlesWithTopics(this, topicArticles, articles);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Emits the full article list, newest first, each article with its topic names and a favorite
  // flag. It emits again each time Room invalidates TopicsToArticles, topics, MyArticle or
  // Favorite.
  @Override
  public Flowable<List<MyArticlesWithFavoriteState>> observeAllArticleSummaries() {
    // The LEFT OUTER JOIN keeps articles that have no Favorite row; for those, favorite.article_id
    // is NULL, the equality is not true, and the CASE gives 0. Example: article 5 with a Favorite
    // row gets is_favorite 1, and article 6 without one gets 0. When two articles share a
    // published_at, the higher article_id comes first, so id 9 is listed before id 7.
    final String _sql = "\n        SELECT \n            article.*,\n            CASE WHEN article.article_id = favorite.article_id THEN 1 ELSE 0 END AS is_favorite\n        FROM MyArticle article \n            LEFT OUTER JOIN Favorite favorite ON (article.article_id = favorite.article_id)\n        ORDER BY published_at DESC, article_id DESC\n        ";
    // The query has no parameters, so it is acquired with zero argument slots and reused unchanged
    // every time call() runs.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table list decides when the query runs again: a committed write to any of these four
    // tables makes Room run call() and emit a new list. The topics table is listed because topic
    // names are read from it in __fetchRelationshipTopics.
    return RxRoom.createFlowable(__db, true, new String[]{"TopicsToArticles","topics","MyArticle","Favorite"}, new Callable<List<MyArticlesWithFavoriteState>>() {
      @Override
      public List<MyArticlesWithFavoriteState> call() throws Exception {
        // The article query and the topic lookup in __fetchRelationshipTopics both run inside this
        // one transaction, so the topic names come from the same database state as the article
        // rows. The transaction only reads; setTransactionSuccessful just lets it end normally.
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfArticleId = CursorUtil.getColumnIndexOrThrow(_cursor, "article_id");
            final int _cursorIndexOfPublishedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "published_at");
            final int _cursorIndexOfHeadline = CursorUtil.getColumnIndexOrThrow(_cursor, "headline");
            final int _cursorIndexOfImageMediumUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_medium_url");
            final int _cursorIndexOfImageWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "image_width");
            final int _cursorIndexOfImageHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "image_height");
            final int _cursorIndexOfItemType = CursorUtil.getColumnIndexOrThrow(_cursor, "item_type");
            final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
            final int _cursorIndexOfSectionLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "section_label");
            final int _cursorIndexOfSlug = CursorUtil.getColumnIndexOrThrow(_cursor, "slug");
            final int _cursorIndexOfTeaser = CursorUtil.getColumnIndexOrThrow(_cursor, "teaser");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfIsPodcast = CursorUtil.getColumnIndexOrThrow(_cursor, "is_podcast");
            final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favorite");
            // First pass: one empty topic list for each distinct article_id, keyed by that id. An
            // id that appears on several rows gets a single list, and every item built for it
            // shares that list.
            final LongSparseArray<ArrayList<String>> _collectionTopics = new LongSparseArray<ArrayList<String>>();
            while (_cursor.moveToNext()) {
              final long _tmpKey = _cursor.getLong(_cursorIndexOfArticleId);
              ArrayList<String> _tmpTopicsCollection = _collectionTopics.get(_tmpKey);
              if (_tmpTopicsCollection == null) {
                _tmpTopicsCollection = new ArrayList<String>();
                _collectionTopics.put(_tmpKey, _tmpTopicsCollection);
              }
            }
            // Moves back to before the first row so that the second pass can start again with
            // moveToNext.
            _cursor.moveToPosition(-1);
            // Fills the lists in place with topic names; an article with no links keeps its empty
            // list.
            __fetchRelationshipTopics(_collectionTopics);
            // Sized to the row count, because the second pass adds exactly one item per cursor
            // row.
            final List<MyArticlesWithFavoriteState> _result = new ArrayList<MyArticlesWithFavoriteState>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final MyArticlesWithFavoriteState _item;
              final boolean _tmpIsFavorite;
              final int _tmp;
              // is_favorite is the CASE column from the query and holds 1 or 0.
              _tmp = _cursor.getInt(_cursorIndexOfIsFavorite);
              _tmpIsFavorite = _tmp != 0;
              final MyArticleEntity _tmpArticle;
              // The article is null only when all thirteen MyArticle columns are NULL. If any
              // column has a value, a MyArticleEntity is built, and NULL text columns are read as
              // null Strings.
              if (_cursor.isNull(_cursorIndexOfArticleId) && _cursor.isNull(_cursorIndexOfPublishedAt) && _cursor.isNull(_cursorIndexOfHeadline) && _cursor.isNull(_cursorIndexOfImageMediumUrl) && _cursor.isNull(_cursorIndexOfImageWidth) && _cursor.isNull(_cursorIndexOfImageHeight) && _cursor.isNull(_cursorIndexOfItemType) && _cursor.isNull(_cursorIndexOfLabel) && _cursor.isNull(_cursorIndexOfSectionLabel) && _cursor.isNull(_cursorIndexOfSlug) && _cursor.isNull(_cursorIndexOfTeaser) && _cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfIsPodcast)) {
                _tmpArticle = null;
              } else {
                final long _tmpArticleId;
                _tmpArticleId = _cursor.getLong(_cursorIndexOfArticleId);
                final long _tmpPublishedAt;
                _tmpPublishedAt = _cursor.getLong(_cursorIndexOfPublishedAt);
                final String _tmpHeadline;
                _tmpHeadline = _cursor.getString(_cursorIndexOfHeadline);
                final String _tmpImage_medium_url;
                _tmpImage_medium_url = _cursor.getString(_cursorIndexOfImageMediumUrl);
                final Integer _tmpImage_width;
                if (_cursor.isNull(_cursorIndexOfImageWidth)) {
                  _tmpImage_width = null;
                } else {
                  _tmpImage_width = _cursor.getInt(_cursorIndexOfImageWidth);
                }
                final Integer _tmpImage_height;
                if (_cursor.isNull(_cursorIndexOfImageHeight)) {
                  _tmpImage_height = null;
                } else {
                  _tmpImage_height = _cursor.getInt(_cursorIndexOfImageHeight);
                }
                final String _tmpItem_type;
                _tmpItem_type = _cursor.getString(_cursorIndexOfItemType);
                final String _tmpLabel;
                _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
                final String _tmpSection_label;
                _tmpSection_label = _cursor.getString(_cursorIndexOfSectionLabel);
                final String _tmpSlug;
                _tmpSlug = _cursor.getString(_cursorIndexOfSlug);
                final String _tmpTeaser;
                _tmpTeaser = _cursor.getString(_cursorIndexOfTeaser);
                final String _tmpUrl;
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                final boolean _tmpIs_podcast;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsPodcast);
                _tmpIs_podcast = _tmp_1 != 0;
                _tmpArticle = new MyArticleEntity(_tmpArticleId,_tmpPublishedAt,_tmpHeadline,_tmpImage_medium_url,_tmpImage_width,_tmpImage_height,_tmpItem_type,_tmpLabel,_tmpSection_label,_tmpSlug,_tmpTeaser,_tmpUrl,_tmpIs_podcast);
              }
              // Looks up the topics again by this row's article_id. The first pass put every id
              // into the map, so the empty-list fallback below only covers a missing key.
              final ArrayList<String> _tmpTopicsCollection_1 = _collectionTopics.get(_cursor.getLong(_cursorIndexOfArticleId));
              final ArrayList<String> _tmpTopics = _tmpTopicsCollection_1 != null ? _tmpTopicsCollection_1 : new ArrayList<String>();
              // Each item holds the possibly null article, its topic list and the favorite flag;
              // items keep the query's newest-first order.
              _item = new MyArticlesWithFavoriteState(_tmpArticle,_tmpTopics,_tmpIsFavorite);
              _result.add(_item);
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            // The cursor is closed before the transaction ends, whether the mapping succeeds or
            // throws.
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      // The same query runs every time call() runs, so it cannot be released after one run; it
      // goes back to Room's pool only when this callable is garbage-collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Uses the same mapping as observeAllArticleSummaries but keeps only articles linked to topicId,
  // and it runs again on writes to the same four tables.
  @Override
  public Flowable<List<MyArticlesWithFavoriteState>> observeArticleSummaries(final long topicId) {
    // The INNER JOIN drops articles that have no link to topicId. The ordering and the favorite
    // flag work as in the unfiltered query.
    final String _sql = "\n        SELECT \n            article.*, \n            CASE WHEN article.article_id = favorite.article_id THEN 1 ELSE 0 END AS is_favorite\n        FROM MyArticle article \n            INNER JOIN TopicsToArticles topicArticle ON (article.article_id = topicArticle.article_id) \n            LEFT OUTER JOIN Favorite favorite ON (article.article_id = favorite.article_id)\n        WHERE topicArticle.topic_id = ?\n        ORDER BY published_at DESC, article_id DESC\n        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // topicId is bound once, when the Flowable is created, so every later run queries the same
    // topic; another topic needs a new call.
    _statement.bindLong(_argIndex, topicId);
    return RxRoom.createFlowable(__db, true, new String[]{"TopicsToArticles","topics","MyArticle","Favorite"}, new Callable<List<MyArticlesWithFavoriteState>>() {
      @Override
      public List<MyArticlesWithFavoriteState> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfArticleId = CursorUtil.getColumnIndexOrThrow(_cursor, "article_id");
            final int _cursorIndexOfPublishedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "published_at");
            final int _cursorIndexOfHeadline = CursorUtil.getColumnIndexOrThrow(_cursor, "headline");
            final int _cursorIndexOfImageMediumUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_medium_url");
            final int _cursorIndexOfImageWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "image_width");
            final int _cursorIndexOfImageHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "image_height");
            final int _cursorIndexOfItemType = CursorUtil.getColumnIndexOrThrow(_cursor, "item_type");
            final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
            final int _cursorIndexOfSectionLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "section_label");
            final int _cursorIndexOfSlug = CursorUtil.getColumnIndexOrThrow(_cursor, "slug");
            final int _cursorIndexOfTeaser = CursorUtil.getColumnIndexOrThrow(_cursor, "teaser");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfIsPodcast = CursorUtil.getColumnIndexOrThrow(_cursor, "is_podcast");
            final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favorite");
            final LongSparseArray<ArrayList<String>> _collectionTopics = new LongSparseArray<ArrayList<String>>();
            while (_cursor.moveToNext()) {
              final long _tmpKey = _cursor.getLong(_cursorIndexOfArticleId);
              ArrayList<String> _tmpTopicsCollection = _collectionTopics.get(_tmpKey);
              if (_tmpTopicsCollection == null) {
                _tmpTopicsCollection = new ArrayList<String>();
                _collectionTopics.put(_tmpKey, _tmpTopicsCollection);
              }
            }
            _cursor.moveToPosition(-1);
            // Each topic list holds all topics of its article, not only topicId, because
            // __fetchRelationshipTopics filters by article_id alone.
            __fetchRelationshipTopics(_collectionTopics);
            final List<MyArticlesWithFavoriteState> _result = new ArrayList<MyArticlesWithFavoriteState>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final MyArticlesWithFavoriteState _item;
              final boolean _tmpIsFavorite;
              final int _tmp;
              _tmp = _cursor.getInt(_cursorIndexOfIsFavorite);
              _tmpIsFavorite = _tmp != 0;
              final MyArticleEntity _tmpArticle;
              if (_cursor.isNull(_cursorIndexOfArticleId) && _cursor.isNull(_cursorIndexOfPublishedAt) && _cursor.isNull(_cursorIndexOfHeadline) && _cursor.isNull(_cursorIndexOfImageMediumUrl) && _cursor.isNull(_cursorIndexOfImageWidth) && _cursor.isNull(_cursorIndexOfImageHeight) && _cursor.isNull(_cursorIndexOfItemType) && _cursor.isNull(_cursorIndexOfLabel) && _cursor.isNull(_cursorIndexOfSectionLabel) && _cursor.isNull(_cursorIndexOfSlug) && _cursor.isNull(_cursorIndexOfTeaser) && _cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfIsPodcast)) {
                _tmpArticle = null;
              } else {
                final long _tmpArticleId;
                _tmpArticleId = _cursor.getLong(_cursorIndexOfArticleId);
                final long _tmpPublishedAt;
                _tmpPublishedAt = _cursor.getLong(_cursorIndexOfPublishedAt);
                final String _tmpHeadline;
                _tmpHeadline = _cursor.getString(_cursorIndexOfHeadline);
                final String _tmpImage_medium_url;
                _tmpImage_medium_url = _cursor.getString(_cursorIndexOfImageMediumUrl);
                final Integer _tmpImage_width;
                if (_cursor.isNull(_cursorIndexOfImageWidth)) {
                  _tmpImage_width = null;
                } else {
                  _tmpImage_width = _cursor.getInt(_cursorIndexOfImageWidth);
                }
                final Integer _tmpImage_height;
                if (_cursor.isNull(_cursorIndexOfImageHeight)) {
                  _tmpImage_height = null;
                } else {
                  _tmpImage_height = _cursor.getInt(_cursorIndexOfImageHeight);
                }
                final String _tmpItem_type;
                _tmpItem_type = _cursor.getString(_cursorIndexOfItemType);
                final String _tmpLabel;
                _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
                final String _tmpSection_label;
                _tmpSection_label = _cursor.getString(_cursorIndexOfSectionLabel);
                final String _tmpSlug;
                _tmpSlug = _cursor.getString(_cursorIndexOfSlug);
                final String _tmpTeaser;
                _tmpTeaser = _cursor.getString(_cursorIndexOfTeaser);
                final String _tmpUrl;
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                final boolean _tmpIs_podcast;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsPodcast);
                _tmpIs_podcast = _tmp_1 != 0;
                _tmpArticle = new MyArticleEntity(_tmpArticleId,_tmpPublishedAt,_tmpHeadline,_tmpImage_medium_url,_tmpImage_width,_tmpImage_height,_tmpItem_type,_tmpLabel,_tmpSection_label,_tmpSlug,_tmpTeaser,_tmpUrl,_tmpIs_podcast);
              }
              final ArrayList<String> _tmpTopicsCollection_1 = _collectionTopics.get(_cursor.getLong(_cursorIndexOfArticleId));
              final ArrayList<String> _tmpTopics = _tmpTopicsCollection_1 != null ? _tmpTopicsCollection_1 : new ArrayList<String>();
              _item = new MyArticlesWithFavoriteState(_tmpArticle,_tmpTopics,_tmpIsFavorite);
              _result.add(_item);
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

  // Reads one MyArticle row by id, once. The Single completes with the entity or fails, and it
  // does not run again on later writes; no transaction is opened because only one query runs.
  @Override
  public Single<MyArticleEntity> observeTopicArticle(final long articleId) {
    // LIMIT 1 means moveToFirst below sees at most one row.
    final String _sql = "SELECT * FROM MyArticle WHERE article_id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, articleId);
    return RxRoom.createSingle(new Callable<MyArticleEntity>() {
      @Override
      public MyArticleEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfArticleId = CursorUtil.getColumnIndexOrThrow(_cursor, "article_id");
          final int _cursorIndexOfPublishedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "published_at");
          final int _cursorIndexOfHeadline = CursorUtil.getColumnIndexOrThrow(_cursor, "headline");
          final int _cursorIndexOfImageMediumUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_medium_url");
          final int _cursorIndexOfImageWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "image_width");
          final int _cursorIndexOfImageHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "image_height");
          final int _cursorIndexOfItemType = CursorUtil.getColumnIndexOrThrow(_cursor, "item_type");
          final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
          final int _cursorIndexOfSectionLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "section_label");
          final int _cursorIndexOfSlug = CursorUtil.getColumnIndexOrThrow(_cursor, "slug");
          final int _cursorIndexOfTeaser = CursorUtil.getColumnIndexOrThrow(_cursor, "teaser");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfIsPodcast = CursorUtil.getColumnIndexOrThrow(_cursor, "is_podcast");
          final MyArticleEntity _result;
          // If no row is found, _result stays null and is turned into an EmptyResultSetException
          // below. Through createSingle, the subscriber receives that as an error, since an RxJava
          // Single cannot emit null.
          if(_cursor.moveToFirst()) {
            final long _tmpArticleId;
            _tmpArticleId = _cursor.getLong(_cursorIndexOfArticleId);
            final long _tmpPublishedAt;
            _tmpPublishedAt = _cursor.getLong(_cursorIndexOfPublishedAt);
            final String _tmpHeadline;
            _tmpHeadline = _cursor.getString(_cursorIndexOfHeadline);
            final String _tmpImage_medium_url;
            _tmpImage_medium_url = _cursor.getString(_cursorIndexOfImageMediumUrl);
            final Integer _tmpImage_width;
            if (_cursor.isNull(_cursorIndexOfImageWidth)) {
              _tmpImage_width = null;
            } else {
              _tmpImage_width = _cursor.getInt(_cursorIndexOfImageWidth);
            }
            final Integer _tmpImage_height;
            if (_cursor.isNull(_cursorIndexOfImageHeight)) {
              _tmpImage_height = null;
            } else {
              _tmpImage_height = _cursor.getInt(_cursorIndexOfImageHeight);
            }
            final String _tmpItem_type;
            _tmpItem_type = _cursor.getString(_cursorIndexOfItemType);
            final String _tmpLabel;
            _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
            final String _tmpSection_label;
            _tmpSection_label = _cursor.getString(_cursorIndexOfSectionLabel);
            final String _tmpSlug;
            _tmpSlug = _cursor.getString(_cursorIndexOfSlug);
            final String _tmpTeaser;
            _tmpTeaser = _cursor.getString(_cursorIndexOfTeaser);
            final String _tmpUrl;
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            final boolean _tmpIs_podcast;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsPodcast);
            _tmpIs_podcast = _tmp != 0;
            _result = new MyArticleEntity(_tmpArticleId,_tmpPublishedAt,_tmpHeadline,_tmpImage_medium_url,_tmpImage_width,_tmpImage_height,_tmpItem_type,_tmpLabel,_tmpSection_label,_tmpSlug,_tmpTeaser,_tmpUrl,_tmpIs_podcast);
          } else {
            _result = null;
          }
          if (_result == null) {
            // The message contains the SQL text with its placeholder, not the bound article id.
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Each subscription runs call() again with the same bound statement, so the statement is
      // released only when this callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Emits one article together with its Favorite row, if there is one, and emits again on writes
  // to MyArticle or Favorite. Topics are not loaded here, so only those two tables are watched.
  @Override
  public Flowable<MyArticlesWithFavoriteEntity> observeTopicSummary(final long articleId) {
    // The Favorite columns get a fav_ prefix because article.* already has article_id and url
    // columns. Without the aliases, getColumnIndexOrThrow could not tell the two tables' columns
    // apart.
    final String _sql = "\n        SELECT article.*,\n            favorite.date AS fav_date,\n            favorite.page_frame_id AS fav_page_frame_id,\n            favorite.article_id AS fav_article_id,\n            favorite.title AS fav_title,\n            favorite.section AS fav_section,\n            favorite.url AS fav_url,\n            favorite.urn AS fav_urn,\n            favorite.image_url AS fav_image_url,\n            favorite.date_added AS fav_date_added,\n            favorite.is_synced AS fav_is_synced,\n            favorite.article_abstract AS fav_article_abstract\n            FROM MyArticle article LEFT OUTER JOIN Favorite favorite ON (article.article_id = favorite.article_id)\n            WHERE article.article_id = ?\n            LIMIT 1\n            ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is bound once at creation, so each later run reads the same article.
    _statement.bindLong(_argIndex, articleId);
    return RxRoom.createFlowable(__db, true, new String[]{"MyArticle","Favorite"}, new Callable<MyArticlesWithFavoriteEntity>() {
      @Override
      public MyArticlesWithFavoriteEntity call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final int _cursorIndexOfArticleId = CursorUtil.getColumnIndexOrThrow(_cursor, "article_id");
            final int _cursorIndexOfPublishedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "published_at");
            final int _cursorIndexOfHeadline = CursorUtil.getColumnIndexOrThrow(_cursor, "headline");
            final int _cursorIndexOfImageMediumUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_medium_url");
            final int _cursorIndexOfImageWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "image_width");
            final int _cursorIndexOfImageHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "image_height");
            final int _cursorIndexOfItemType = CursorUtil.getColumnIndexOrThrow(_cursor, "item_type");
            final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
            final int _cursorIndexOfSectionLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "section_label");
            final int _cursorIndexOfSlug = CursorUtil.getColumnIndexOrThrow(_cursor, "slug");
            final int _cursorIndexOfTeaser = CursorUtil.getColumnIndexOrThrow(_cursor, "teaser");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfIsPodcast = CursorUtil.getColumnIndexOrThrow(_cursor, "is_podcast");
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
            final MyArticlesWithFavoriteEntity _result;
            // If no article matches, the result is null; with LIMIT 1, at most one row is read.
            if(_cursor.moveToFirst()) {
              final MyArticleEntity _tmpArticle;
              if (_cursor.isNull(_cursorIndexOfArticleId) && _cursor.isNull(_cursorIndexOfPublishedAt) && _cursor.isNull(_cursorIndexOfHeadline) && _cursor.isNull(_cursorIndexOfImageMediumUrl) && _cursor.isNull(_cursorIndexOfImageWidth) && _cursor.isNull(_cursorIndexOfImageHeight) && _cursor.isNull(_cursorIndexOfItemType) && _cursor.isNull(_cursorIndexOfLabel) && _cursor.isNull(_cursorIndexOfSectionLabel) && _cursor.isNull(_cursorIndexOfSlug) && _cursor.isNull(_cursorIndexOfTeaser) && _cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfIsPodcast)) {
                _tmpArticle = null;
              } else {
                final long _tmpArticleId;
                _tmpArticleId = _cursor.getLong(_cursorIndexOfArticleId);
                final long _tmpPublishedAt;
                _tmpPublishedAt = _cursor.getLong(_cursorIndexOfPublishedAt);
                final String _tmpHeadline;
                _tmpHeadline = _cursor.getString(_cursorIndexOfHeadline);
                final String _tmpImage_medium_url;
                _tmpImage_medium_url = _cursor.getString(_cursorIndexOfImageMediumUrl);
                final Integer _tmpImage_width;
                if (_cursor.isNull(_cursorIndexOfImageWidth)) {
                  _tmpImage_width = null;
                } else {
                  _tmpImage_width = _cursor.getInt(_cursorIndexOfImageWidth);
                }
                final Integer _tmpImage_height;
                if (_cursor.isNull(_cursorIndexOfImageHeight)) {
                  _tmpImage_height = null;
                } else {
                  _tmpImage_height = _cursor.getInt(_cursorIndexOfImageHeight);
                }
                final String _tmpItem_type;
                _tmpItem_type = _cursor.getString(_cursorIndexOfItemType);
                final String _tmpLabel;
                _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
                final String _tmpSection_label;
                _tmpSection_label = _cursor.getString(_cursorIndexOfSectionLabel);
                final String _tmpSlug;
                _tmpSlug = _cursor.getString(_cursorIndexOfSlug);
                final String _tmpTeaser;
                _tmpTeaser = _cursor.getString(_cursorIndexOfTeaser);
                final String _tmpUrl;
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                final boolean _tmpIs_podcast;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsPodcast);
                _tmpIs_podcast = _tmp != 0;
                _tmpArticle = new MyArticleEntity(_tmpArticleId,_tmpPublishedAt,_tmpHeadline,_tmpImage_medium_url,_tmpImage_width,_tmpImage_height,_tmpItem_type,_tmpLabel,_tmpSection_label,_tmpSlug,_tmpTeaser,_tmpUrl,_tmpIs_podcast);
              }
              final FavoriteEntity _tmpFavorite;
              // All eleven fav_ columns are NULL when the left join found no Favorite row for the
              // article. The favorite is then null, and the article still comes back.
              if (_cursor.isNull(_cursorIndexOfDate) && _cursor.isNull(_cursorIndexOfPageFrameId) && _cursor.isNull(_cursorIndexOfArticleId_1) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfSection) && _cursor.isNull(_cursorIndexOfUrl_1) && _cursor.isNull(_cursorIndexOfUrn) && _cursor.isNull(_cursorIndexOfImageUrl) && _cursor.isNull(_cursorIndexOfDateAdded) && _cursor.isNull(_cursorIndexOfIsSynced) && _cursor.isNull(_cursorIndexOfArticleAbstract)) {
                _tmpFavorite = null;
              } else {
                final String _tmpDate;
                _tmpDate = _cursor.getString(_cursorIndexOfDate);
                final String _tmpPageFrameId;
                _tmpPageFrameId = _cursor.getString(_cursorIndexOfPageFrameId);
                final Long _tmpArticleId_1;
                // The favorite's article_id is a boxed Long, so a NULL stays null instead of
                // becoming 0.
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
                _tmpDateAdded = _cursor.getLong(_cursorIndexOfDateAdded);
                final boolean _tmpIsSynced;
                final int _tmp_1;
                // is_synced is stored as an integer; any nonzero value reads as true.
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsSynced);
                _tmpIsSynced = _tmp_1 != 0;
                final String _tmpArticleAbstract;
                _tmpArticleAbstract = _cursor.getString(_cursorIndexOfArticleAbstract);
                _tmpFavorite = new FavoriteEntity(_tmpDate,_tmpPageFrameId,_tmpArticleId_1,_tmpTitle,_tmpSection,_tmpUrl_1,_tmpUrn,_tmpImageUrl,_tmpDateAdded,_tmpIsSynced,_tmpArticleAbstract);
              }
              // A found article row always produces a wrapper, even when its favorite is null.
              _result = new MyArticlesWithFavoriteEntity(_tmpArticle,_tmpFavorite);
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

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Inserts or replaces every article in one transaction and returns their rowids in input order;
  // a failure on any row rolls back the whole batch. Each commit invalidates MyArticle, so the
  // Flowables above run their queries again.
  @Override
  public List<Long> insertArticleTopics(final List<MyArticleEntity> articles) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfMyArticleEntity.insertAndReturnIdsList(articles);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Appends to each list in _map the topic names linked to that list's article_id key, changing
  // the lists in place instead of returning anything. An empty map returns at once without running
  // a query.
  private void __fetchRelationshipTopics(
      final LongSparseArray<ArrayList<String>> _map) {
    if (_map.isEmpty()) {
      return;
    }
    // Large key sets are loaded in batches of 999.
    if (_map.size() > 999) {
      // Each batch map holds the same ArrayList objects as _map, so names added by the recursive
      // call end up in the caller's lists. Example: 2500 keys give batches of 999 and 999, each
      // flushed when _tmpIndex reaches 999, then 502 flushed after the loop. A map of exactly 999
      // keys skips this path. The cap matches SQLite's long-standing default limit on bound
      // parameters.
      LongSparseArray<ArrayList<String>> _tmpInnerMap = new LongSparseArray<ArrayList<String>>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      while (_mapIndex < _map.size()) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == 999) {
          __fetchRelationshipTopics(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<ArrayList<String>>(999);
          _tmpIndex = 0;
        }
      }
      if (_tmpIndex > 0) {
        __fetchRelationshipTopics(_tmpInnerMap);
      }
      return;
    }
    // Builds one IN list with one ? per key; there are at most 999 keys here, because larger maps
    // were split above.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `topics`.`name` AS `name`,_junction.`article_id` FROM `TopicsToArticles` AS _junction INNER JOIN `topics` ON (_junction.`topic_id` = `topics`.`id`) WHERE _junction.`article_id` IN (");
    int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The keys are the only parameters, so the argument count equals the number of keys.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // LongSparseArray keeps its keys sorted, so they are bound in ascending id order; the IN test
    // does not depend on that order.
    for (int i = 0; i < _map.size(); i++) {
      long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // column of _junction.`article_id`
      final int _itemKeyIndex = 1;
      // The column indexes follow the SELECT list: the topic name first, then the junction's
      // article_id.
      final int _cursorIndexOfName = 0;
      while (_cursor.moveToNext()) {
        final long _tmpKey = _cursor.getLong(_itemKeyIndex);
        final ArrayList<String> _tmpRelation = _map.get(_tmpKey);
        // Rows whose article_id is not a key are skipped. An article linked to N topics gets N
        // names appended, in whatever order SQLite returns them, since the query has no ORDER BY.
        if (_tmpRelation != null) {
          final String _item_1;
          _item_1 = _cursor.getString(_cursorIndexOfName);
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }
}
