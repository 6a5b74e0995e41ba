/*
 * Stores saved articles in a Favorite table and their folder memberships in a favouriteFolders
 * table through Room, as the concrete FavoriteDao. The constructor builds the insert adapters and
 * the reusable delete and update statements once, and the write methods reuse them. Every write
 * runs inside a transaction that is marked successful only when its statement returns without
 * throwing. Reads either run on the calling thread, return a Single that queries once per
 * subscription, or return a Flowable that re-queries whenever Room reports a change to the
 * Favorite table. The is_synced flag splits the rows: clearFavorites and deleteFavoritesNotIn
 * delete only flagged rows, deleteFavoritesByIds sets the flag, and three of the four Favorite
 * list queries keep only unflagged rows.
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
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Flowable;
import io.reactivex.Single;

import pinch.nrcnext.room.entity.FavoriteEntity;
import pinch.nrcnext.room.entity.FavouriteFolderEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Room-backed implementation of <code>FavoriteDao</code>.
 */
public final class FavoriteDaoImpl extends FavoriteDao {
  /**
   * The database that every adapter and statement below is bound to; it also supplies the
   * transactions and the cursors for the read methods.
   */
  private final RoomDatabase database;

  /**
   * Writes a whole FavoriteEntity. When a row conflicts, that row is replaced. Used by
   * insertFavorite and insertFavorites.
   */
  private final EntityInsertionAdapter<FavoriteEntity> favoriteInsertAdapter;

  /**
   * Performs the same write as favoriteInsertAdapter, but a conflicting row is kept and the new
   * one is dropped. Used only by insertFavoriteIds.
   */
  private final EntityInsertionAdapter<FavoriteEntity> favoriteInsertIgnoreAdapter;

  /**
   * Writes one folder membership row, meaning one article in one named folder.
   */
  private final EntityInsertionAdapter<FavouriteFolderEntity> folderInsertAdapter;

  /**
   * Reusable DELETE by id for deleteFavorite. It must be acquired before binding and released
   * after use.
   */
  private final SharedSQLiteStatement deleteByIdStatement;

  /**
   * Reusable DELETE of synced rows for clearFavorites; it has no parameters.
   */
  private final SharedSQLiteStatement deleteSyncedStatement;

  /**
   * Reusable rename for updateFavoriteUrl. It takes the new name first and the old name second.
   */
  private final SharedSQLiteStatement renameFolderStatement;

  /**
   * Reusable removal of one article from one folder for updateFavoriteTitle.
   */
  private final SharedSQLiteStatement removeFromFolderStatement;

  /**
   * Only stores the database and creates the adapter and statement objects. No SQL runs and
   * nothing is compiled until a method first uses one of them.
   */
  public FavoriteDaoImpl(RoomDatabase database) {
    this.database = database;
    // Bind indexes 1 to 12 follow the column list in createQuery() exactly, so reordering one side without
    // the other puts values in the wrong columns. The key fills the id column.
    this.favoriteInsertAdapter = new EntityInsertionAdapter<FavoriteEntity>(database) {
      @Override
      public void bind(SupportSQLiteStatement statement, FavoriteEntity entity) {
        if (entity.getKey() == null) {
          // When the key is null, SQL NULL is bound instead of throwing. Every nullable getter
          // below follows the same pattern, so an absent value is stored as NULL.
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getKey());
        }
        if (entity.getDate() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getDate());
        }
        if (entity.getPageFrameId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getPageFrameId());
        }
        if (entity.getArticleId() == null) {
          statement.bindNull(4);
        } else {
          // The article id is a boxed Long, so it can be absent. When present it is bound as an
          // integer.
          statement.bindLong(4, entity.getArticleId());
        }
        if (entity.getTitle() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getTitle());
        }
        if (entity.getSection() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getSection());
        }
        if (entity.getUrl() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getUrl());
        }
        if (entity.getUrn() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getUrn());
        }
        if (entity.getImageUrl() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getImageUrl());
        }
        // date_added is a primitive long and is always bound. The read paths sort on it, newest
        // first.
        statement.bindLong(10, entity.getDateAdded());
        // The boolean is stored as 1 or 0. The readers convert back with != 0, and the is_synced
        // queries compare against exactly 0 or 1.
        final int _tmp = entity.isSynced() ? 1 : 0;
        statement.bindLong(11, _tmp);
        if (entity.getArticleAbstract() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getArticleAbstract());
        }
      }

      @Override
      public String createQuery() {
        // OR REPLACE resolves a unique or primary-key conflict by deleting the existing row and
        // inserting this one. Every column takes the new values, including any NULLs.
        return "INSERT OR REPLACE INTO `Favorite` (`id`,`date`,`page_frame_id`,`article_id`,`title`,`section`,`url`,`urn`,`image_url`,`date_added`,`is_synced`,`article_abstract`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    // Keep this bind method in step with favoriteInsertAdapter, since only the conflict clause in
    // createQuery() differs.
    this.favoriteInsertIgnoreAdapter = new EntityInsertionAdapter<FavoriteEntity>(database) {
      @Override
      public void bind(SupportSQLiteStatement statement, FavoriteEntity entity) {
        if (entity.getKey() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getKey());
        }
        if (entity.getDate() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getDate());
        }
        if (entity.getPageFrameId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getPageFrameId());
        }
        if (entity.getArticleId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.getArticleId());
        }
        if (entity.getTitle() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getTitle());
        }
        if (entity.getSection() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getSection());
        }
        if (entity.getUrl() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getUrl());
        }
        if (entity.getUrn() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getUrn());
        }
        if (entity.getImageUrl() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getImageUrl());
        }
        statement.bindLong(10, entity.getDateAdded());
        final int _tmp = entity.isSynced() ? 1 : 0;
        statement.bindLong(11, _tmp);
        if (entity.getArticleAbstract() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getArticleAbstract());
        }
      }

      @Override
      public String createQuery() {
        // OR IGNORE makes a conflicting insert a no-op. The existing row keeps all of its old
        // values, including its is_synced flag.
        return "INSERT OR IGNORE INTO `Favorite` (`id`,`date`,`page_frame_id`,`article_id`,`title`,`section`,`url`,`urn`,`image_url`,`date_added`,`is_synced`,`article_abstract`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    this.folderInsertAdapter = new EntityInsertionAdapter<FavouriteFolderEntity>(database) {
      @Override
      public void bind(SupportSQLiteStatement statement,
          FavouriteFolderEntity entity) {
        // Any nonzero id replaces the row with that id, so id 7 overwrites row 7. An id of 0
        // becomes NULL in createQuery() and gets a fresh row.
        statement.bindLong(1, entity.getId());
        if (entity.getArticleId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getArticleId());
        }
        if (entity.getFolderName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getFolderName());
        }
      }

      @Override
      public String createQuery() {
        // An id of 0 is stored as NULL so that SQLite assigns a new row id
        return "INSERT OR REPLACE INTO `favouriteFolders` (`id`,`article_id`,`folder_name`) VALUES (nullif(?, 0),?,?)";
      }
    };
    this.deleteByIdStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Bound to a null id, this matches nothing, because "id = NULL" is never true in SQL.
        final String query = "DELETE FROM Favorite WHERE id = ?";
        return query;
      }
    };
    this.deleteSyncedStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Only rows flagged as synced are removed. Unsynced favorites survive clearFavorites.
        final String query = "DELETE FROM Favorite WHERE is_synced = 1";
        return query;
      }
    };
    this.renameFolderStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // The first placeholder is the new name and the second is the old one. Every membership
        // row with the old name is renamed, whatever article it belongs to.
        final String query = "\n"
                + "        UPDATE favouriteFolders\n"
                + "        SET folder_name = ?\n"
                + "        WHERE folder_name = ?\n"
                + "    ";
        return query;
      }
    };
    this.removeFromFolderStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // The first placeholder is the article id and the second is the folder name. Only the
        // membership that matches both is deleted.
        final String query = "\n"
                + "        DELETE FROM favouriteFolders\n"
                + "        WHERE article_id = ?\n"
                + "        AND folder_name = ?\n"
                + "    ";
        return query;
      }
    };
  }

  @Override
  public long insertFavorite(FavoriteEntity favorite) {
    // setTransactionSuccessful() is reached only when the insert returns without throwing. endTransaction() sits in finally, so it
    // runs on both paths.
    database.assertNotSuspendingTransaction();
    // The insert and its commit share one transaction. A throwing insert therefore leaves nothing
    // behind and skips the return.
    database.beginTransaction();
    try {
      // The returned long is the SQLite row id of the inserted row. It is a different value from
      // the string key bound to the id column.
      final long _result = this.favoriteInsertAdapter.insertAndReturnId(favorite);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void insertFavoriteRecord(FavouriteFolderEntity favoriteRecordEntity) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // No id comes back here. The bound id decides whether a new folder row is created or an
      // existing one is overwritten.
      folderInsertAdapter.insert(favoriteRecordEntity);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void deleteFavorite(String id) {
    database.assertNotSuspendingTransaction();
    // The shared statement is acquired before binding and released in finally. A skipped release
    // would leave it marked in use, and later calls would each compile a fresh statement.
    final SupportSQLiteStatement _stmt = deleteByIdStatement.acquire();
    if (id == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, id);
    }
    database.beginTransaction();
    try {
      // The number of deleted rows is discarded. Deleting an id that is not present is not an
      // error.
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteByIdStatement.release(_stmt);
    }
  }

  /**
   * Deletes all favorites that are marked as synced.
   */
  @Override
  public void clearFavorites() {
    database.assertNotSuspendingTransaction();
    // The statement has no parameters, so it is executed straight after acquiring.
    final SupportSQLiteStatement _stmt = deleteSyncedStatement.acquire();
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteSyncedStatement.release(_stmt);
    }
  }

  @Override
  protected void deleteFavoritesNotIn(Set<Long> articleIds) {
    database.assertNotSuspendingTransaction();
    // The SQL is built on every call because the placeholder count must equal the set size. For
    // example, {3, 4} gives "NOT IN (?,?) AND is_synced = 1", so only synced rows whose article id
    // is neither 3 nor 4 are deleted.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM Favorite WHERE article_id NOT IN (");
    StringUtil.appendPlaceholders(_stringBuilder, articleIds.size());
    _stringBuilder.append(") AND is_synced = 1");
    final String _sql = _stringBuilder.toString();
    // This statement is compiled for this call only and is not pooled, since its text changes with
    // the set size.
    final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
    int _argIndex = 1;
    // Values are bound from index 1 in set iteration order. Order does not matter, because all of
    // them fill one NOT IN list.
    for (Long _item : articleIds) {
      // If the set holds a null, NOT IN gives NULL rather than true for every row it does not
      // otherwise match. In that case no row is deleted.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Looks up a favorite by its id; fails with an empty result set error when none exists.
   */
  @Override
  public Single<FavoriteEntity> findFavoriteByUrl(String id) {
    // An id matches at most one row here; LIMIT 1 stops the scan after the first match.
    final String _sql = "SELECT * FROM Favorite WHERE id = ? LIMIT 1";
    // The pooled query is bound now, at call time. Every subscription to the returned Single
    // reruns the lookup with this same id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (id == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, id);
    }
    return RxRoom.createSingle(new Callable<FavoriteEntity>() {
      @Override
      public FavoriteEntity call() throws Exception {
        // The cursor is opened on the subscribing thread when the Single runs. It is closed in
        // finally, even when the empty-result error is thrown.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Columns are found by name, so the column order of SELECT * does not matter. A missing
          // column throws before any row is read.
          final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfPageFrameId = CursorUtil.getColumnIndexOrThrow(_cursor, "page_frame_id");
          final int _cursorIndexOfArticleId = CursorUtil.getColumnIndexOrThrow(_cursor, "article_id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfSection = CursorUtil.getColumnIndexOrThrow(_cursor, "section");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfUrn = CursorUtil.getColumnIndexOrThrow(_cursor, "urn");
          final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
          final int _cursorIndexOfDateAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "date_added");
          final int _cursorIndexOfIsSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "is_synced");
          final int _cursorIndexOfArticleAbstract = CursorUtil.getColumnIndexOrThrow(_cursor, "article_abstract");
          final FavoriteEntity _result;
          // moveToFirst returns false on an empty result, which leaves _result null and leads to
          // the error below.
          if (_cursor.moveToFirst()) {
            final String _tmpDate;
            _tmpDate = _cursor.getString(_cursorIndexOfDate);
            final String _tmpPageFrameId;
            _tmpPageFrameId = _cursor.getString(_cursorIndexOfPageFrameId);
            final Long _tmpArticleId;
            // NULL is checked first, so an absent article id reads back as null rather than as a
            // number.
            if (_cursor.isNull(_cursorIndexOfArticleId)) {
              _tmpArticleId = null;
            } else {
              _tmpArticleId = _cursor.getLong(_cursorIndexOfArticleId);
            }
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpSection;
            _tmpSection = _cursor.getString(_cursorIndexOfSection);
            final String _tmpUrl;
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            final String _tmpUrn;
            _tmpUrn = _cursor.getString(_cursorIndexOfUrn);
            final String _tmpImageUrl;
            _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
            final long _tmpDateAdded;
            _tmpDateAdded = _cursor.getLong(_cursorIndexOfDateAdded);
            final boolean _tmpIsSynced;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsSynced);
            // Any nonzero stored value counts as synced, so 1 gives true and 0 gives false.
            _tmpIsSynced = _tmp != 0;
            final String _tmpArticleAbstract;
            _tmpArticleAbstract = _cursor.getString(_cursorIndexOfArticleAbstract);
            // The constructor takes no key, so the id column is read separately and set on the
            // entity afterwards.
            _result = new FavoriteEntity(_tmpDate,_tmpPageFrameId,_tmpArticleId,_tmpTitle,_tmpSection,_tmpUrl,_tmpUrn,_tmpImageUrl,_tmpDateAdded,_tmpIsSynced,_tmpArticleAbstract);
            final String _tmpKey;
            _tmpKey = _cursor.getString(_cursorIndexOfKey);
            _result.setKey(_tmpKey);
          } else {
            _result = null;
          }
          if (_result == null) {
            // The Single fails with this exception, and its message includes the SQL text.
            // Subscribers must handle the error instead of expecting a null value.
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query is returned only when this callable is garbage collected. Until then,
      // every subscription reuses the same bound query.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<String> findFavoriteTags(String folder) {
    // This read runs synchronously on the calling thread. It returns the article ids stored in the
    // given folder, one entry per membership row.
    final String _sql = "SELECT article_id FROM favouriteFolders WHERE folder_name = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (folder == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, folder);
    }
    // Room checks that the caller is not inside a suspending transaction, before any cursor is
    // opened.
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // The list is sized to the row count. A folder with no rows, or a null folder name, gives an
      // empty list.
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _item;
        // Column 0 is the only selected column, article_id.
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // The query is released right here rather than in a finalizer, because it is used once and
      // synchronously.
      _statement.release();
    }
  }

  @Override
  public Single<List<FavouriteFolderEntity>> observeFavoriteRecords(long articleId) {
    // The query runs once per subscription. Unlike the Flowable readers, it does not re-emit when
    // favouriteFolders changes later.
    final String _sql = "SELECT * FROM favouriteFolders WHERE article_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, articleId);
    return RxRoom.createSingle(new Callable<List<FavouriteFolderEntity>>() {
      @Override
      public List<FavouriteFolderEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // The column indexes are looked up once per run and reused for every row.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfArticleId = CursorUtil.getColumnIndexOrThrow(_cursor, "article_id");
          final int _cursorIndexOfFolderName = CursorUtil.getColumnIndexOrThrow(_cursor, "folder_name");
          final List<FavouriteFolderEntity> _result = new ArrayList<FavouriteFolderEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final FavouriteFolderEntity _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpArticleId;
            _tmpArticleId = _cursor.getString(_cursorIndexOfArticleId);
            final String _tmpFolderName;
            _tmpFolderName = _cursor.getString(_cursorIndexOfFolderName);
            // Each row becomes one entity built from all three columns, so an id read here can be
            // passed back to insertFavoriteRecord to overwrite that row.
            _item = new FavouriteFolderEntity(_tmpId,_tmpArticleId,_tmpFolderName);
            _result.add(_item);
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

  @Override
  public Flowable<List<FavoriteEntity>> observeFavorites() {
    // Only unsynced rows with both a url and a title are listed, newest date_added first. Rows
    // sharing a date_added are ordered by id descending, so "b" comes before "a" and the order
    // stays stable between emissions.
    final String _sql = "SELECT * FROM Favorite WHERE is_synced = 0 AND url IS NOT NULL AND title IS NOT NULl ORDER BY date_added DESC, id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // createFlowable runs the callable when subscribed. It runs it again whenever Room reports a
    // write to the Favorite table, so each change emits a fresh full list.
    return RxRoom.createFlowable(database, false, new String[] {"Favorite"}, new Callable<List<FavoriteEntity>>() {
      @Override
      public List<FavoriteEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfPageFrameId = CursorUtil.getColumnIndexOrThrow(_cursor, "page_frame_id");
          final int _cursorIndexOfArticleId = CursorUtil.getColumnIndexOrThrow(_cursor, "article_id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfSection = CursorUtil.getColumnIndexOrThrow(_cursor, "section");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfUrn = CursorUtil.getColumnIndexOrThrow(_cursor, "urn");
          final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
          final int _cursorIndexOfDateAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "date_added");
          final int _cursorIndexOfIsSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "is_synced");
          final int _cursorIndexOfArticleAbstract = CursorUtil.getColumnIndexOrThrow(_cursor, "article_abstract");
          // An empty table gives an empty list, never null.
          final List<FavoriteEntity> _result = new ArrayList<FavoriteEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final FavoriteEntity _item;
            final String _tmpDate;
            _tmpDate = _cursor.getString(_cursorIndexOfDate);
            final String _tmpPageFrameId;
            _tmpPageFrameId = _cursor.getString(_cursorIndexOfPageFrameId);
            final Long _tmpArticleId;
            if (_cursor.isNull(_cursorIndexOfArticleId)) {
              _tmpArticleId = null;
            } else {
              _tmpArticleId = _cursor.getLong(_cursorIndexOfArticleId);
            }
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpSection;
            _tmpSection = _cursor.getString(_cursorIndexOfSection);
            final String _tmpUrl;
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            final String _tmpUrn;
            _tmpUrn = _cursor.getString(_cursorIndexOfUrn);
            final String _tmpImageUrl;
            _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
            final long _tmpDateAdded;
            _tmpDateAdded = _cursor.getLong(_cursorIndexOfDateAdded);
            final boolean _tmpIsSynced;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsSynced);
            _tmpIsSynced = _tmp != 0;
            final String _tmpArticleAbstract;
            _tmpArticleAbstract = _cursor.getString(_cursorIndexOfArticleAbstract);
            // Every row is mapped like findFavoriteByUrl, with the key set after construction
            // because the constructor does not take it.
            _item = new FavoriteEntity(_tmpDate,_tmpPageFrameId,_tmpArticleId,_tmpTitle,_tmpSection,_tmpUrl,_tmpUrn,_tmpImageUrl,_tmpDateAdded,_tmpIsSynced,_tmpArticleAbstract);
            final String _tmpKey;
            _tmpKey = _cursor.getString(_cursorIndexOfKey);
            _item.setKey(_tmpKey);
            _result.add(_item);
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

  @Override
  public Flowable<List<FavoriteEntity>> observeAllFavorites() {
    // Unlike observeFavorites, there is no is_synced filter, so flagged rows are included too.
    // Rows must have an article id, a url and a title.
    final String _sql = "SELECT * FROM Favorite WHERE article_id IS NOT NULL AND url IS NOT NULL AND title IS NOT NULl ORDER BY date_added DESC, id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // This Flowable re-queries on every Favorite write, exactly like observeFavorites.
    return RxRoom.createFlowable(database, false, new String[] {"Favorite"}, new Callable<List<FavoriteEntity>>() {
      @Override
      public List<FavoriteEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfPageFrameId = CursorUtil.getColumnIndexOrThrow(_cursor, "page_frame_id");
          final int _cursorIndexOfArticleId = CursorUtil.getColumnIndexOrThrow(_cursor, "article_id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfSection = CursorUtil.getColumnIndexOrThrow(_cursor, "section");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfUrn = CursorUtil.getColumnIndexOrThrow(_cursor, "urn");
          final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
          final int _cursorIndexOfDateAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "date_added");
          final int _cursorIndexOfIsSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "is_synced");
          final int _cursorIndexOfArticleAbstract = CursorUtil.getColumnIndexOrThrow(_cursor, "article_abstract");
          final List<FavoriteEntity> _result = new ArrayList<FavoriteEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final FavoriteEntity _item;
            final String _tmpDate;
            _tmpDate = _cursor.getString(_cursorIndexOfDate);
            final String _tmpPageFrameId;
            _tmpPageFrameId = _cursor.getString(_cursorIndexOfPageFrameId);
            final Long _tmpArticleId;
            if (_cursor.isNull(_cursorIndexOfArticleId)) {
              _tmpArticleId = null;
            } else {
              _tmpArticleId = _cursor.getLong(_cursorIndexOfArticleId);
            }
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpSection;
            _tmpSection = _cursor.getString(_cursorIndexOfSection);
            final String _tmpUrl;
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            final String _tmpUrn;
            _tmpUrn = _cursor.getString(_cursorIndexOfUrn);
            final String _tmpImageUrl;
            _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
            final long _tmpDateAdded;
            _tmpDateAdded = _cursor.getLong(_cursorIndexOfDateAdded);
            final boolean _tmpIsSynced;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsSynced);
            _tmpIsSynced = _tmp != 0;
            final String _tmpArticleAbstract;
            _tmpArticleAbstract = _cursor.getString(_cursorIndexOfArticleAbstract);
            _item = new FavoriteEntity(_tmpDate,_tmpPageFrameId,_tmpArticleId,_tmpTitle,_tmpSection,_tmpUrl,_tmpUrn,_tmpImageUrl,_tmpDateAdded,_tmpIsSynced,_tmpArticleAbstract);
            final String _tmpKey;
            _tmpKey = _cursor.getString(_cursorIndexOfKey);
            _item.setKey(_tmpKey);
            _result.add(_item);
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

  @Override
  public Single<List<Long>> findFavoriteIds() {
    // Returns the article ids of unsynced rows, newest first. Rows without an article id are
    // skipped by the WHERE clause.
    final String _sql = "SELECT article_id FROM Favorite WHERE article_id IS NOT NULL AND is_synced = 0 ORDER BY date_added DESC, id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Long _item;
            if (_cursor.isNull(0)) {
              _item = null;
            } else {
              _item = _cursor.getLong(0);
            }
            _result.add(_item);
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

  @Override
  public Single<List<String>> findAllFavoriteKeys() {
    // Returns the urns of unsynced rows that have no article id. Together with findFavoriteIds,
    // this covers every unsynced row that has either an article id or a urn.
    final String _sql = "SELECT urn FROM Favorite WHERE article_id IS NULL AND is_synced = 0 AND urn IS NOT NULL ORDER BY date_added DESC, id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<String>>() {
      @Override
      public List<String> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final String _item;
            _item = _cursor.getString(0);
            _result.add(_item);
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

  @Override
  protected List<Long> insertFavoriteIds(List<FavoriteEntity> favorites) {
    // One row id is returned per input entity, in the same order.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // With OR IGNORE, an entity that conflicts with an existing row inserts nothing. Its entry
      // in the list comes back as -1, while new rows get their row id.
      final List<Long> _result = this.favoriteInsertIgnoreAdapter.insertAndReturnIdsList(favorites);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void replaceFavorites(List<FavoriteEntity> favorites, Set<Long> ids) {
    // The superclass steps all run between beginTransaction() and endTransaction(). If any of them throws, setTransactionSuccessful() is skipped.
    database.beginTransaction();
    try {
      // A transaction that a method of this class opens while this one is active nests inside it.
      // Its writes become permanent only when this outer transaction ends successfully.
      super.replaceFavorites(favorites, ids);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public List<Long> insertFavorites(List<FavoriteEntity> favorites) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // With OR REPLACE, an entity that conflicts overwrites the existing row, including its
      // is_synced value. The row id of each written row comes back in input order.
      final List<Long> _result = this.favoriteInsertAdapter.insertAndReturnIdsList(favorites);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public Flowable<Boolean> observeIsFavorite(long articleId) {
    // The same value is bound to both placeholders, so a row matches only when both its id and its
    // article_id equal articleId. EXISTS always yields exactly one row holding 0 or 1.
    final String _sql = "SELECT EXISTS(SELECT 1 FROM Favorite WHERE id = ? AND article_id = ? LIMIT 1)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindLong(1, articleId);
    _statement.bindLong(2, articleId);
    // The flag is re-evaluated and re-emitted on every write to Favorite, even when the answer is
    // unchanged.
    return RxRoom.createFlowable(database, false, new String[] {"Favorite"}, new Callable<Boolean>() {
      @Override
      public Boolean call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final Boolean _result;
          // EXISTS never returns NULL, so in practice one of true or false is emitted.
          if (_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            if (_tmp == null) {
              _result = null;
            } else {
              _result = _tmp != 0;
            }
          } else {
            _result = null;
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

  /**
   * Marks the favorites with the given article ids or urns as synced.
   */
  @Override
  public void deleteFavoritesByIds(Set<Long> ids, Set<String> urns) {
    database.assertNotSuspendingTransaction();
    // Both IN lists are sized from their sets. With ids {5, 9} and urns {"x"}, the SQL is
    // "article_id IN (?,?) OR urn IN (?)".
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("UPDATE Favorite SET is_synced = 1 WHERE article_id IN (");
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") OR urn IN (");
    final int _inputSize_1 = urns.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
    int _argIndex = 1;
    // The article ids fill indexes 1 to ids.size(), in set iteration order.
    for (Long _item : ids) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // The urn bindings start right after the ids. In the example above, "x" is bound at index 1 +
    // 2 = 3.
    _argIndex = 1 + _inputSize;
    for (String _item_1 : urns) {
      if (_item_1 == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item_1);
      }
      _argIndex++;
    }
    // A row matching either list is flagged, and rows that are already flagged stay flagged.
    // Nothing is deleted, despite the name.
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Removes the article given as first argument from the folder given as second argument.
   */
  @Override
  public void updateFavoriteTitle(String folderToRemove, String folderToAdd) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = removeFromFolderStatement.acquire();
    // The first argument fills the article_id placeholder and the second fills the folder-name
    // placeholder. A null on either side matches no row.
    if (folderToRemove == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, folderToRemove);
    }
    if (folderToAdd == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, folderToAdd);
    }
    database.beginTransaction();
    try {
      // Only the single membership matching both values is removed. The article's other folders
      // and the Favorite row itself are untouched.
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      removeFromFolderStatement.release(_stmt);
    }
  }

  /**
   * Renames the folder given as first argument to the name given as second argument.
   */
  @Override
  public void updateFavoriteUrl(String folderToRemove, String folderToAdd) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = renameFolderStatement.acquire();
    // The parameters are bound in reverse order. folderToAdd fills the SET placeholder and
    // folderToRemove fills the WHERE placeholder, so ("Later", "Saved") renames every "Later" row
    // to "Saved".
    if (folderToAdd == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, folderToAdd);
    }
    if (folderToRemove == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, folderToRemove);
    }
    database.beginTransaction();
    try {
      // If the new name already exists, the renamed rows join that folder's rows and the two
      // folders are merged.
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      // The shared statement is released after the transaction ends, even when the update throws,
      // so the next rename reuses it.
      renameFolderStatement.release(_stmt);
    }
  }
}
