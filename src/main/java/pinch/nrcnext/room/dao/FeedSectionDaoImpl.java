/*
 * Gives Room-backed read and write access to the FeedSections table, with each row mapped to a
 * SectionEntity. Inserts and deletes run synchronously, each inside its own transaction, through
 * adapters built once in the constructor. The observe and find methods return Flowables that Room
 * re-runs whenever FeedSections changes. Every query and binding converts between NewsCategory and
 * its stored integer through one shared PageSectionMapper.
 */
package pinch.nrcnext.room.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Flowable;

import pinch.nrcnext.room.PageSectionMapper;
import pinch.nrcnext.room.entity.SectionEntity;
import pinch.nrcnext.ui.news.NewsCategory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class FeedSectionDaoImpl extends FeedDao {
  private final RoomDatabase database;

  /**
   * Prepared INSERT for whole entities, binding the four columns in the order listed in its SQL.
   */
  private final EntityInsertionAdapter<SectionEntity> insertAdapter;

  /**
   * Prepared DELETE that matches rows by label alone; the other entity fields are ignored.
   */
  private final EntityDeletionOrUpdateAdapter<SectionEntity> deleteAdapter;

  /**
   * Shared by the adapters and the read callbacks, so a category is written and read back through
   * the same pair of mappings.
   */
  private final PageSectionMapper converter = new PageSectionMapper();

  public FeedSectionDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new EntityInsertionAdapter<SectionEntity>(database) {
      @Override
      public String createQuery() {
        // OR REPLACE means a new row that breaks a unique constraint overwrites the existing row
        // instead of aborting the batch.
        return "INSERT OR REPLACE INTO `FeedSections` (`label`,`href`,`url`,`sectionType`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement,
          SectionEntity entity) {
        // Each nullable text column binds SQL NULL explicitly, because a Java null cannot be
        // passed to bindString.
        if (entity.getLabel() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getLabel());
        }
        if (entity.getHref() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getHref());
        }
        if (entity.getUrl() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getUrl());
        }
        // The category is never bound as NULL; it is always stored as the integer that sectionIdOf
        // returns.
        statement.bindLong(4, converter.sectionIdOf(entity.getSectionType()));
      }
    };
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<SectionEntity>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `FeedSections` WHERE `label` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement,
          SectionEntity entity) {
        // A null label binds NULL, and `label = NULL` is never true in SQL, so such an entity
        // deletes nothing.
        if (entity.getLabel() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getLabel());
        }
      }
    };
  }

  @Override
  public Flowable<List<SectionEntity>> observeFeeds() {
    final String _sql = "SELECT * FROM FeedSections";
    // Acquires a pooled query with no arguments; it is held for the Flowable's whole life and is
    // released only in finalize below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table array tells Room which invalidations re-run the callable, so every change to
    // FeedSections produces a fresh full list.
    return RxRoom.createFlowable(database, false, new String[] {"FeedSections"}, new Callable<List<SectionEntity>>() {
      @Override
      public List<SectionEntity> call() throws Exception {
        // Runs on each emission; the cursor is closed in finally even if a column lookup throws.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
          final int _cursorIndexOfHref = CursorUtil.getColumnIndexOrThrow(_cursor, "href");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfSectionType = CursorUtil.getColumnIndexOrThrow(_cursor, "sectionType");
          // Sized from the row count to avoid regrowth; the query has no ORDER BY, so row order is
          // whatever SQLite returns.
          final List<SectionEntity> _result = new ArrayList<SectionEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SectionEntity _item;
            final String _tmpLabel;
            _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
            final String _tmpHref;
            _tmpHref = _cursor.getString(_cursorIndexOfHref);
            final String _tmpUrl;
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            final int _tmpSectionType;
            _tmpSectionType = _cursor.getInt(_cursorIndexOfSectionType);
            final NewsCategory _convertedTmpSectionType;
            // Reverses sectionIdOf, turning the stored integer back into a NewsCategory.
            _convertedTmpSectionType = converter.findSectionById(_tmpSectionType);
            _item = new SectionEntity(_tmpLabel,_tmpHref,_tmpUrl,_convertedTmpSectionType);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled statement only when the callable is garbage-collected, because
        // earlier release would break later re-runs.
        _statement.release();
      }
    });
  }

  @Override
  public void deleteFeeds(List<SectionEntity> feeds) {
    // Room check that rejects this blocking call when it is made inside a suspending transaction.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // Deletes every entity in one transaction; an empty list commits with no change, and a
      // failure rolls back the whole batch.
      deleteAdapter.handleMultiple(feeds);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public List<Long> insertFeeds(List<SectionEntity> feeds) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // Row ids come back in the same order as the input list; a failure part-way leaves no rows
      // inserted.
      List<Long> ids = insertAdapter.insertAndReturnIdsList(feeds);
      database.setTransactionSuccessful();
      return ids;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public Flowable<SectionEntity> findFeedByUrl(String label) {
    // Matches on the label column using the label argument, and LIMIT 1 keeps only the first match
    // if several rows share a label.
    final String _sql = "SELECT * FROM FeedSections WHERE label=? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null label binds NULL, which matches no row, so the callable then yields null.
    if (label == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, label);
    }
    return RxRoom.createFlowable(database, false, new String[] {"FeedSections"}, new Callable<SectionEntity>() {
      @Override
      public SectionEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
          final int _cursorIndexOfHref = CursorUtil.getColumnIndexOrThrow(_cursor, "href");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfSectionType = CursorUtil.getColumnIndexOrThrow(_cursor, "sectionType");
          final SectionEntity _result;
          // With no matching row the cursor is empty, and null is returned instead of an entity.
          if(_cursor.moveToFirst()) {
            final String _tmpLabel;
            _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
            final String _tmpHref;
            _tmpHref = _cursor.getString(_cursorIndexOfHref);
            final String _tmpUrl;
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            final int _tmpSectionType;
            _tmpSectionType = _cursor.getInt(_cursorIndexOfSectionType);
            final NewsCategory _convertedTmpSectionType;
            _convertedTmpSectionType = converter.findSectionById(_tmpSectionType);
            _result = new SectionEntity(_tmpLabel,_tmpHref,_tmpUrl,_convertedTmpSectionType);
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

  @Override
  public Flowable<List<SectionEntity>> observeFeedsBySection(NewsCategory sectionType) {
    final String _sql = "SELECT * FROM FeedSections WHERE sectionType = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The category is bound through the same mapping used on insert, so only rows stored with that
    // category match.
    _statement.bindLong(_argIndex, converter.sectionIdOf(sectionType));
    return RxRoom.createFlowable(database, false, new String[] {"FeedSections"}, new Callable<List<SectionEntity>>() {
      @Override
      public List<SectionEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
          final int _cursorIndexOfHref = CursorUtil.getColumnIndexOrThrow(_cursor, "href");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfSectionType = CursorUtil.getColumnIndexOrThrow(_cursor, "sectionType");
          // An empty result gives an empty list, not null.
          final List<SectionEntity> _result = new ArrayList<SectionEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SectionEntity _item;
            final String _tmpLabel;
            _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
            final String _tmpHref;
            _tmpHref = _cursor.getString(_cursorIndexOfHref);
            final String _tmpUrl;
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            final int _tmpSectionType;
            _tmpSectionType = _cursor.getInt(_cursorIndexOfSectionType);
            final NewsCategory _convertedTmpSectionType;
            _convertedTmpSectionType = converter.findSectionById(_tmpSectionType);
            _item = new SectionEntity(_tmpLabel,_tmpHref,_tmpUrl,_convertedTmpSectionType);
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
}
