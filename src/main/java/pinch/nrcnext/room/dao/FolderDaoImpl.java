/*
 * Keeps folder rows, each holding a name and two optional colours, in a Room database. A replacing
 * insert adapter, a delete-by-name adapter and a shared delete-all statement are built once in the
 * constructor and reused by the methods. getFolder is a blocking single-row lookup, and
 * observeFolders is a Flowable that re-queries whenever the folders table changes. The two replace
 * methods run FolderDao's default implementations inside one outer transaction.
 */
package pinch.nrcnext.room.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import io.reactivex.Flowable;

import pinch.nrcnext.room.entity.FolderEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Folder rows are matched by name. Each write here runs between db.beginTransaction() and db.endTransaction(). db.setTransactionSuccessful() sits
 * last in the try, so it is reached only when every step before it returned without throwing.
 */
public final class FolderDaoImpl implements FolderDao {
  /**
   * Every adapter, statement and query in this class runs against this database.
   */
  private final RoomDatabase db;

  /**
   * Because of OR REPLACE, inserting a folder that conflicts with an existing key replaces that
   * row instead of failing.
   */
  private final EntityInsertionAdapter<FolderEntity> folderInsertionAdapter;

  /**
   * Deletes by the entity's name alone; the colour fields of the passed entity play no part in the
   * match.
   */
  private final EntityDeletionOrUpdateAdapter<FolderEntity> folderDeletionAdapter;

  private final SharedSQLiteStatement clearStatement;

  public FolderDaoImpl(RoomDatabase db) {
    this.db = db;
    this.folderInsertionAdapter = new EntityInsertionAdapter<FolderEntity>(db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `folders` (`name`,`startColor`,`endColor`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FolderEntity value) {
        if (value.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName());
        }
        // Colours are nullable Integers: an unset colour is stored as SQL NULL, and the readers
        // check isNull first, so null round-trips instead of turning into 0.
        if (value.getStartColor() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getStartColor());
        }
        if (value.getEndColor() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getEndColor());
        }
      }
    };
    this.folderDeletionAdapter = new EntityDeletionOrUpdateAdapter<FolderEntity>(db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `folders` WHERE `name` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FolderEntity value) {
        if (value.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName());
        }
      }
    };
    this.clearStatement = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every folder row is removed.
        final String _query = "DELETE FROM folders";
        return _query;
      }
    };
  }

  @Override
  public void deleteAll() {
    db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = clearStatement.acquire();
    // The statement is obtained before the try, so the finally block can always hand it back
    // through clearStatement.release, even when the delete throws.
    db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      clearStatement.release(_stmt);
    }
  }

  @Override
  public FolderEntity getFolder(String folderName) {
    final String _sql = "\n"
            + "        SELECT * FROM folders\n"
            + "        WHERE name = ?\n"
            + "    ";
    // One bind argument for the name; a null name is bound as NULL, which name = NULL never
    // matches, so the result is null.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (folderName == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, folderName);
    }
    // The check runs before the query, so a call made from a suspending transaction fails without
    // touching the database.
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfStartColor = CursorUtil.getColumnIndexOrThrow(_cursor, "startColor");
      final int _cursorIndexOfEndColor = CursorUtil.getColumnIndexOrThrow(_cursor, "endColor");
      final FolderEntity _result;
      // Only the first matching row is read; with no match the method returns null.
      if(_cursor.moveToFirst()) {
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final Integer _tmpStartColor;
        if (_cursor.isNull(_cursorIndexOfStartColor)) {
          _tmpStartColor = null;
        } else {
          _tmpStartColor = _cursor.getInt(_cursorIndexOfStartColor);
        }
        final Integer _tmpEndColor;
        if (_cursor.isNull(_cursorIndexOfEndColor)) {
          _tmpEndColor = null;
        } else {
          _tmpEndColor = _cursor.getInt(_cursorIndexOfEndColor);
        }
        _result = new FolderEntity(_tmpName,_tmpStartColor,_tmpEndColor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // This one-shot query is released right away, unlike the Flowable query, which is kept for
      // repeated runs.
      _statement.release();
    }
  }

  @Override
  public long insert(FolderEntity folderEntity) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // Returns the rowid that the adapter's insert reports for the written row.
      long _result = folderInsertionAdapter.insertAndReturnId(folderEntity);
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(List<FolderEntity> folderEntities) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // Returns one id per entity, in the same order as the input list; an empty list gives an
      // empty result.
      List<Long> _result = folderInsertionAdapter.insertAndReturnIdsList(folderEntities);
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public Flowable<List<FolderEntity>> observeFolders() {
    final String _sql = "\n"
            + "        SELECT * FROM folders\n"
            + "        ORDER BY name\n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Not transactional; call() re-runs each time the folders table is invalidated and emits the
    // full list sorted by name.
    return RxRoom.createFlowable(db, false, new String[]{"folders"}, new Callable<List<FolderEntity>>() {
      @Override
      public List<FolderEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfStartColor = CursorUtil.getColumnIndexOrThrow(_cursor, "startColor");
          final int _cursorIndexOfEndColor = CursorUtil.getColumnIndexOrThrow(_cursor, "endColor");
          // Pre-sized to the row count, since each row maps to exactly one FolderEntity.
          final List<FolderEntity> _result = new ArrayList<FolderEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final FolderEntity _item;
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final Integer _tmpStartColor;
            if (_cursor.isNull(_cursorIndexOfStartColor)) {
              _tmpStartColor = null;
            } else {
              _tmpStartColor = _cursor.getInt(_cursorIndexOfStartColor);
            }
            final Integer _tmpEndColor;
            if (_cursor.isNull(_cursorIndexOfEndColor)) {
              _tmpEndColor = null;
            } else {
              _tmpEndColor = _cursor.getInt(_cursorIndexOfEndColor);
            }
            _item = new FolderEntity(_tmpName,_tmpStartColor,_tmpEndColor);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query is kept for repeated call() runs and goes back to Room's pool only when this
      // Callable is finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public void delete(FolderEntity folderEntity) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // Binds the entity's name and runs the delete; the number of rows removed is not returned.
      folderDeletionAdapter.handle(folderEntity);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void replaceAllFolders(List<FolderEntity> newFolders) {
    // All writes made by the default method sit inside one c/v/g block. db.setTransactionSuccessful() is reached only if
    // the whole replacement completes.
    db.beginTransaction();
    try {
      FolderDao.DefaultImpls.replaceAllFolders(FolderDaoImpl.this, newFolders);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void replaceFolder(FolderEntity oldEntity, FolderEntity newEntity) {
    // Same single outer transaction as replaceAllFolders, so whatever DefaultImpls.replaceFolder
    // writes for oldEntity and newEntity commits as one unit.
    db.beginTransaction();
    try {
      FolderDao.DefaultImpls.replaceFolder(FolderDaoImpl.this, oldEntity, newEntity);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }
}
