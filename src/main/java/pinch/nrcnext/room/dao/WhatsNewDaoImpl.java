/*
 * Persists What's New pages in the WhatsNew table through Room and picks the next page to show.
 * Pages are stored as integer ids: PageSectionMapper's pageIdOf turns a page into its id on insert
 * and update, and findPageById turns it back on read. insertPages adds rows, markPageSeen sets the
 * seen flag, and getUnseenPage then skips that page. Each write runs in its own transaction on the
 * RoomDatabase passed in.
 */
package pinch.nrcnext.room.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Maybe;
import pinch.nrcnext.room.PageSectionMapper;
import pinch.nrcnext.room.entity.NRCWhatsNewEntity;
import pinch.nrcnext.ui.whatsnew.NRCWhatsNewPage;

import java.util.List;
import java.util.concurrent.Callable;

public final class WhatsNewDaoImpl extends PageDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<NRCWhatsNewEntity> __insertAdapter;

  /**
   * Used by the insert binding, the query and markPageSeen, so ids written and ids read go through
   * the same mapping.
   */
  private final PageSectionMapper converter = new PageSectionMapper();

  private final SharedSQLiteStatement __preparedStmtOfSeenPageWithId;

  public WhatsNewDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR IGNORE skips a row that clashes with an existing key, so re-inserting a page
    // already marked seen leaves its seen flag and show_after as they were.
    this.__insertAdapter = new EntityInsertionAdapter<NRCWhatsNewEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `WhatsNew` (`page`,`seen`,`show_after`) VALUES (?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final NRCWhatsNewEntity value) {
        statement.bindLong(1, converter.pageIdOf(value.getPage()));
        // SQLite has no boolean type, so seen is stored as 1 or 0; the read side treats any
        // non-zero value as seen.
        final int _tmp;
        _tmp = value.getSeen() ? 1 : 0;
        statement.bindLong(2, _tmp);
        statement.bindLong(3, value.getShowAfterTimestamp());
      }
    };
    this.__preparedStmtOfSeenPageWithId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE WhatsNew SET seen = 1 WHERE page = ?";
        return _query;
      }
    };
  }

  @Override
  public Maybe<NRCWhatsNewEntity> getUnseenPage() {
    // strftime('%s','now') gives the current Unix time in seconds, and multiplying by 1000 matches
    // show_after in milliseconds. For example, a page with show_after five minutes ahead stays
    // hidden until then. Among unseen, due pages, the lowest page id wins.
    final String _sql = "SELECT * FROM WhatsNew WHERE seen = 0 AND show_after <= (strftime('%s','now')*1000) ORDER BY page ASC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Maybe.fromCallable completes empty when the callable returns null, so having no due unseen
    // page gives no item rather than an error.
    return Maybe.fromCallable(new Callable<NRCWhatsNewEntity>() {
      @Override
      public NRCWhatsNewEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
          final int _cursorIndexOfSeen = CursorUtil.getColumnIndexOrThrow(_cursor, "seen");
          final int _cursorIndexOfShowAfterTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "show_after");
          final NRCWhatsNewEntity _result;
          // LIMIT 1 leaves at most one row; moveToFirst is false when nothing matches.
          if(_cursor.moveToFirst()) {
            final NRCWhatsNewPage _tmpPage;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfPage);
            _tmpPage = converter.findPageById(_tmp);
            final boolean _tmpSeen;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfSeen);
            _tmpSeen = _tmp_1 != 0;
            final long _tmpShowAfterTimestamp;
            _tmpShowAfterTimestamp = _cursor.getLong(_cursorIndexOfShowAfterTimestamp);
            _result = new NRCWhatsNewEntity(_tmpPage,_tmpSeen,_tmpShowAfterTimestamp);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query is released only when the callable is collected, since each subscription
      // can run it again.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public void insertPages(final List<NRCWhatsNewEntity> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Rows skipped by OR IGNORE raise no error, and nothing is returned to the caller.
      __insertAdapter.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void markPageSeen(final NRCWhatsNewPage page) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSeenPageWithId.acquire();
    // The page id is bound before the transaction starts; a page with no stored row updates zero
    // rows, which is not an error.
    _stmt.bindLong(1, converter.pageIdOf(page));
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      // A failed update rolls back, and the shared statement is released in every case so later
      // calls can acquire it.
      __db.endTransaction();
      __preparedStmtOfSeenPageWithId.release(_stmt);
    }
  }
}
