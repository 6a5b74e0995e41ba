/*
 * Stores and reads rows of the IssueFile table through Room. Writes can insert whole rows, set
 * preview or didOpen for one date, and blank path and download_date for one date or for a list of
 * dates. Every write method first asserts it is off the main thread and runs its statement in its
 * own transaction, which is marked successful only if the statement returns without throwing. The
 * three single-date updates reuse statements compiled once and shared through acquire/release; the
 * list update compiles a new statement per call because its placeholder count follows the list
 * size. Reads return a Maybe that queries once when subscribed, or a Flowable that re-queries
 * after Room reports a change to IssueFile.
 */
package pinch.nrcnext.room.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Flowable;
import io.reactivex.Maybe;

import pinch.nrcnext.room.entity.IssueFileEntity;

public final class IssueFileDaoImpl implements SettingsDao {
  /**
   * Database that creates every statement below and on which every transaction in this class
   * begins and ends.
   */
  private final RoomDatabase __db;

  /**
   * Binds one IssueFileEntity into the five INSERT columns; bind indexes 1 to 5 must stay in the
   * same order as the column list in its query.
   */
  private final EntityInsertionAdapter<IssueFileEntity> __insertionAdapterOfIssueFile;

  /**
   * Sets preview for a date; compiled once and handed out through acquire/release so repeated
   * calls reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdatePreview;

  /**
   * Sets didOpen for a date, with the same acquire/release reuse as the preview statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateDidOpen;

  /**
   * Blanks path and download_date for a date, with the same acquire/release reuse.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearPath;

  public IssueFileDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfIssueFile = new EntityInsertionAdapter<IssueFileEntity>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE means a row that clashes with an existing one on a unique or primary
        // key replaces it instead of failing.
        return "INSERT OR REPLACE INTO `IssueFile` (`date`,`path`,`preview`,`didOpen`,`download_date`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, IssueFileEntity value) {
        if (value.getDate() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getDate());
        }
        if (value.getPath() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPath());
        }
        if (value.getPreview() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPreview());
        }
        // The boolean is stored as 1 or 0; the readers turn any non-zero value back into true.
        final int _tmp = value.getDidOpen() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        // Bound without a null check, unlike the three string columns before it.
        stmt.bindLong(5, value.getDownloadDate());
      }
    };
    this.__preparedStmtOfUpdatePreview = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE IssueFile SET preview = ? WHERE date = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateDidOpen = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE IssueFile SET didOpen = ? WHERE date = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearPath = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Writes '' and 0 rather than NULL; the expiry query keeps only rows with path != '', so a
        // row cleared here drops out of it.
        final String _query = "UPDATE IssueFile SET path = '', download_date = 0 WHERE date = ?";
        return _query;
      }
    };
  }

  /**
   * Returns the rowid that insertAndReturnId reports for the inserted or replacing row.
   */
  @Override
  public long insertSetting(final IssueFileEntity setting) {
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfIssueFile.insertAndReturnId(setting);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Writes value into preview for rows whose date equals date. A null date binds NULL, and "date =
   * NULL" matches no row in SQL, so nothing changes.
   */
  @Override
  public void updateSetting(final String date, final String value) {
    __db.assertNotMainThread();
    // Both values are bound before the transaction starts; the release in finally returns the
    // statement even if the update throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePreview.acquire();
    int _argIndex = 1;
    if (value == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, value);
    }
    _argIndex = 2;
    if (date == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, date);
    }
    // If executeUpdateDelete throws, setTransactionSuccessful is skipped and endTransaction rolls
    // the update back.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdatePreview.release(_stmt);
    }
  }

  /**
   * Writes the flag as 1 or 0 into didOpen for rows matching date; a null date matches nothing.
   */
  @Override
  public void updateSettingFlag(final String date, final boolean value) {
    __db.assertNotMainThread();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDidOpen.acquire();
    int _argIndex = 1;
    final int _tmp = value ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    if (date == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, date);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateDidOpen.release(_stmt);
    }
  }

  /**
   * Keeps the row and clears only path and download_date; preview stays, unlike in the list
   * version below.
   */
  @Override
  public void deleteSetting(final String date) {
    __db.assertNotMainThread();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearPath.acquire();
    int _argIndex = 1;
    if (date == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, date);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearPath.release(_stmt);
    }
  }

  /**
   * Same clearing as the single-date version, but also sets preview to ''. For three dates the SQL
   * ends in "IN (?,?,?)". A null list throws at dates.size() before any SQL is built.
   */
  @Override
  public void deleteSettings(final List<String> dates) {
    __db.assertNotMainThread();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("UPDATE IssueFile SET path = '', download_date = 0, preview = '' WHERE date IN (");
    StringUtil.appendPlaceholders(_stringBuilder, dates.size());
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Compiled per call rather than shared, since each list length produces different SQL.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // Placeholders are bound in list order from index 1; a null item binds NULL, which matches no
    // row.
    for (String _item : dates) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns rows that still have a non-empty path and whose download_date plus the argument lies
   * before now. strftime('%s','now') gives seconds since the Unix epoch and *1000 turns it into
   * milliseconds, so download_date is compared as epoch milliseconds. Example: an argument of
   * 86400000 (one day) selects a row downloaded two days ago but not one downloaded an hour ago. A
   * NULL path makes "path != ''" NULL, so that row is left out.
   */
  @Override
  public Maybe<List<IssueFileEntity>> observeSettingsForId(final long downloadDateLessThan) {
    final String _sql = "SELECT * FROM IssueFile WHERE path != '' AND download_date + ? < strftime('%s','now')*1000";
    // The argument is bound once here, so every subscription to the returned Maybe re-runs the
    // same bound query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, downloadDateLessThan);
    // Maybe.fromCallable runs the query on the subscribing thread, and this method has no
    // main-thread assertion. The result is never null, so an empty table yields an empty list, not
    // an empty Maybe.
    return Maybe.fromCallable(new Callable<List<IssueFileEntity>>() {
      @Override
      public List<IssueFileEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
          final int _cursorIndexOfPreview = CursorUtil.getColumnIndexOrThrow(_cursor, "preview");
          final int _cursorIndexOfDidOpen = CursorUtil.getColumnIndexOrThrow(_cursor, "didOpen");
          final int _cursorIndexOfDownloadDate = CursorUtil.getColumnIndexOrThrow(_cursor, "download_date");
          // Pre-sizes the list to the cursor's row count.
          final List<IssueFileEntity> _result = new ArrayList<IssueFileEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final IssueFileEntity _item;
            final String _tmpDate;
            _tmpDate = _cursor.getString(_cursorIndexOfDate);
            final String _tmpPath;
            _tmpPath = _cursor.getString(_cursorIndexOfPath);
            final String _tmpPreview;
            _tmpPreview = _cursor.getString(_cursorIndexOfPreview);
            final boolean _tmpDidOpen;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfDidOpen);
            _tmpDidOpen = _tmp != 0;
            final long _tmpDownloadDate;
            _tmpDownloadDate = _cursor.getLong(_cursorIndexOfDownloadDate);
            _item = new IssueFileEntity(_tmpDate,_tmpPath,_tmpPreview,_tmpDidOpen,_tmpDownloadDate);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Returns the pooled query to Room only when this Callable is garbage-collected, not after
      // each call, because later subscriptions still need it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Looks up one row by exact date. LIMIT 1 means that if several rows share the date, only the
   * first one SQLite returns is used.
   */
  @Override
  public Maybe<IssueFileEntity> observeSetting(final String date) {
    final String _sql = "SELECT * FROM IssueFile WHERE date = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (date == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, date);
    }
    return Maybe.fromCallable(new Callable<IssueFileEntity>() {
      @Override
      public IssueFileEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
          final int _cursorIndexOfPreview = CursorUtil.getColumnIndexOrThrow(_cursor, "preview");
          final int _cursorIndexOfDidOpen = CursorUtil.getColumnIndexOrThrow(_cursor, "didOpen");
          final int _cursorIndexOfDownloadDate = CursorUtil.getColumnIndexOrThrow(_cursor, "download_date");
          final IssueFileEntity _result;
          if(_cursor.moveToFirst()) {
            final String _tmpDate;
            _tmpDate = _cursor.getString(_cursorIndexOfDate);
            final String _tmpPath;
            _tmpPath = _cursor.getString(_cursorIndexOfPath);
            final String _tmpPreview;
            _tmpPreview = _cursor.getString(_cursorIndexOfPreview);
            final boolean _tmpDidOpen;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfDidOpen);
            _tmpDidOpen = _tmp != 0;
            final long _tmpDownloadDate;
            _tmpDownloadDate = _cursor.getLong(_cursorIndexOfDownloadDate);
            _result = new IssueFileEntity(_tmpDate,_tmpPath,_tmpPreview,_tmpDidOpen,_tmpDownloadDate);
          } else {
            // A null return makes Maybe.fromCallable complete without emitting, which is how "no
            // row for this date" reaches callers.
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
   * Emits the whole table as a list, then emits a fresh list after each change Room reports on
   * IssueFile; the table-name array is what ties the re-queries to that table.
   */
  @Override
  public Flowable<List<IssueFileEntity>> observeAllSettings() {
    final String _sql = "SELECT * FROM IssueFile";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The false argument means the query is not wrapped in a transaction.
    return RxRoom.createFlowable(__db, false, new String[]{"IssueFile"}, new Callable<List<IssueFileEntity>>() {
      @Override
      public List<IssueFileEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
          final int _cursorIndexOfPreview = CursorUtil.getColumnIndexOrThrow(_cursor, "preview");
          final int _cursorIndexOfDidOpen = CursorUtil.getColumnIndexOrThrow(_cursor, "didOpen");
          final int _cursorIndexOfDownloadDate = CursorUtil.getColumnIndexOrThrow(_cursor, "download_date");
          final List<IssueFileEntity> _result = new ArrayList<IssueFileEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final IssueFileEntity _item;
            final String _tmpDate;
            _tmpDate = _cursor.getString(_cursorIndexOfDate);
            final String _tmpPath;
            _tmpPath = _cursor.getString(_cursorIndexOfPath);
            final String _tmpPreview;
            _tmpPreview = _cursor.getString(_cursorIndexOfPreview);
            final boolean _tmpDidOpen;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfDidOpen);
            _tmpDidOpen = _tmp != 0;
            final long _tmpDownloadDate;
            _tmpDownloadDate = _cursor.getLong(_cursorIndexOfDownloadDate);
            _item = new IssueFileEntity(_tmpDate,_tmpPath,_tmpPreview,_tmpDidOpen,_tmpDownloadDate);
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
