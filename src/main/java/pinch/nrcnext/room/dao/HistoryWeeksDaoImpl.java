/*
 * Stores weekly history rows in the history_weeks table through Room. A constructor-built insert
 * adapter and a shared delete statement serve the write methods. getWeeks turns a query into a
 * Flowable that emits again whenever that table changes. Each write runs in its own transaction on
 * the one RoomDatabase passed in. saveWeeks wraps the interface's default logic in a single outer
 * transaction, so whatever that logic writes commits or rolls back together.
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
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Flowable;
import pinch.nrcnext.room.entity.WeekEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class HistoryWeeksDaoImpl implements WeekDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<WeekEntity> __insertAdapter;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllWeeks;

  public HistoryWeeksDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE means a row that clashes with an existing key replaces the old row instead
    // of aborting the batch.
    this.__insertAdapter = new EntityInsertionAdapter<WeekEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `history_weeks` (`day`,`week`,`year`,`count`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final WeekEntity value) {
        // Parameter positions 1 to 4 must follow the column order in the INSERT text: day, week,
        // year, count.
        statement.bindLong(1, value.getDay());
        statement.bindLong(2, value.getWeek());
        statement.bindLong(3, value.getYear());
        statement.bindLong(4, value.getCount());
      }
    };
    // One compiled DELETE is reused across calls; acquire hands it out and release takes it back.
    this.__preparedStmtOfDeleteAllWeeks = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM history_weeks";
        return _query;
      }
    };
  }

  @Override
  public void deleteAllWeeks() {
    // Room rejects this blocking call when the current thread is inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllWeeks.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction rolls back unless setTransactionSuccessful ran, so a failing delete leaves
      // the table as it was. The statement is released either way so it can be acquired again.
      __db.endTransaction();
      __preparedStmtOfDeleteAllWeeks.release(_stmt);
    }
  }

  @Override
  public Flowable<List<WeekEntity>> getWeeks() {
    // Newest first: rows with day 20 come before rows with day 10.
    final String _sql = "SELECT * FROM history_weeks ORDER BY day DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The false flag runs the query without a transaction. The Flowable re-runs the callable
    // whenever a write through this database invalidates history_weeks.
    return RxRoom.createFlowable(__db, false, new String[]{"history_weeks"}, new Callable<List<WeekEntity>>() {
      @Override
      public List<WeekEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "day");
          final int _cursorIndexOfWeek = CursorUtil.getColumnIndexOrThrow(_cursor, "week");
          final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
          final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
          // The list is sized to the row count up front; an empty table yields an empty list, not
          // null.
          final List<WeekEntity> _result = new ArrayList<WeekEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final WeekEntity _item;
            final long _tmpDay;
            _tmpDay = _cursor.getLong(_cursorIndexOfDay);
            final int _tmpWeek;
            _tmpWeek = _cursor.getInt(_cursorIndexOfWeek);
            final int _tmpYear;
            _tmpYear = _cursor.getInt(_cursorIndexOfYear);
            final int _tmpCount;
            _tmpCount = _cursor.getInt(_cursorIndexOfCount);
            _item = new WeekEntity(_tmpDay,_tmpWeek,_tmpYear,_tmpCount);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query is returned only when the callable is garbage collected, because every
      // re-run of the Flowable reuses the same _statement.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<Long> insertWeeks(final List<WeekEntity> days) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id of each inserted entity in input order; an empty input list inserts
      // nothing and returns an empty list.
      final List<Long> _result = __insertAdapter.insertAndReturnIdsList(days);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void saveWeeks(final List<WeekEntity> weeks) {
    // Runs the interface's default implementation inside a single transaction.
    __db.beginTransaction();
    try {
      // The default logic receives this DAO, so any calls it makes back into this DAO join the
      // outer transaction opened above.
      WeekDao.DefaultImpls.saveWeeks(this, weeks);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
