/*
 * Stores feed issues and their product rows in a Room database and reads them back, either through
 * blocking writes or through RxJava Flowables that re-run their query whenever the Feed or Product
 * table changes. Writes go through two INSERT OR REPLACE adapters built once in the constructor,
 * each used inside its own transaction, while the public insert methods run the IssueDao
 * superclass logic inside one outer transaction. Each read first collects the issueDate of every
 * Feed row into a map of empty lists and fills those lists with loadProducts. It then rewinds the
 * cursor and pairs each FeedEntity with its list. The one RoomDatabase instance is shared by every
 * method, adapter and statement.
 */
package pinch.nrcnext.room.dao;

import android.database.Cursor;

import androidx.collection.ArrayMap;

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

import pinch.nrcnext.room.entity.FeedEntity;
import pinch.nrcnext.room.entity.FeedEntityWithProducts;
import pinch.nrcnext.room.entity.ProductEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Overrides IssueDao's abstract and open methods; the two public insert methods call back into the
 * superclass's own implementation.
 */
@SuppressWarnings("unchecked")
public final class FeedProductDaoImpl extends IssueDao {
  /**
   * Every adapter, shared statement and query below runs against this database, and all
   * transactions begin and end on it.
   */
  private final RoomDatabase db;

  /**
   * Writes Feed rows; because of OR REPLACE, a row that conflicts with an existing key replaces it
   * instead of making the insert fail.
   */
  private final EntityInsertionAdapter<FeedEntity> issueInsertionAdapter;

  private final EntityInsertionAdapter<ProductEntity> productInsertionAdapter;

  /**
   * Reusable DELETE statement, acquired and released around each call to deleteIssuesWithoutFiles.
   */
  private final SharedSQLiteStatement clearStatement;

  public FeedProductDaoImpl(RoomDatabase db) {
    this.db = db;
    this.issueInsertionAdapter = new EntityInsertionAdapter<FeedEntity>(db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `Feed` (`issueDate`,`kiosk_preview_768`,`revision`,`assets`,`has_access`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FeedEntity value) {
        // Nullable strings have to go through bindNull; the indexes 1 to 5 must stay in the same
        // order as the column list in createQuery.
        if (value.getDate() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getDate());
        }
        if (value.getPreview() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPreview());
        }
        stmt.bindLong(3, value.getRevision());
        if (value.getAssets() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAssets());
        }
        final int _tmp;
        // has_access is stored as 1 or 0, and the read paths turn it back into a boolean with !=
        // 0.
        _tmp = value.getHasAccess() ? 1 : 0;
        stmt.bindLong(5, _tmp);
      }
    };
    this.productInsertionAdapter = new EntityInsertionAdapter<ProductEntity>(db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `Product` (`date`,`product_id`,`amount`,`free`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ProductEntity value) {
        // Same binding rule as the Feed adapter: a null date or product id is stored as SQL NULL,
        // and the indexes follow the column list.
        if (value.getDate() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getDate());
        }
        if (value.getProductId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getProductId());
        }
        stmt.bindLong(3, value.getAmount());
        final int _tmp;
        // free is stored as 1 or 0, so observePaidProductIds, which filters on free != 1, picks up
        // exactly the rows where this bound 0.
        _tmp = value.isFree() ? 1 : 0;
        stmt.bindLong(4, _tmp);
      }
    };
    this.clearStatement = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        // An issue is kept only if some IssueFile row with its date has a non-empty path; an issue
        // with no IssueFile row at all is deleted.
        final String _query = "DELETE FROM Feed WHERE issueDate NOT IN (SELECT date FROM IssueFile WHERE path != '')";
        return _query;
      }
    };
  }

  /**
   * Fills each list in _map in place with the Product rows whose date equals that key; keys
   * without products keep their empty list, and a row whose date is not a key is skipped.
   */
  private void loadProducts(final ArrayMap<String, ArrayList<ProductEntity>> _map) {
    final Set<String> _keySet = _map.keySet();
    if (_keySet.isEmpty()) {
      return;
    }
    // Large key sets are queried in batches of 999 bind arguments.
    if (_map.size() > 999) {
      // With 2,100 keys, the loop recurses with batches of 999, 999 and then 102. The batch maps
      // hold the caller's own list objects, so the recursive calls fill the original lists.
      ArrayMap<String, ArrayList<ProductEntity>> _tmpInnerMap = new ArrayMap<String, ArrayList<ProductEntity>>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == 999) {
          loadProducts(_tmpInnerMap);
          _tmpInnerMap = new ArrayMap<String, ArrayList<ProductEntity>>(999);
          _tmpIndex = 0;
        }
      }
      // Sends the last, partial batch; without this step the lists for the trailing keys would
      // stay empty.
      if (_tmpIndex > 0) {
        loadProducts(_tmpInnerMap);
      }
      // Returns here so the full oversized key set is never bound in one query.
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `date`,`product_id`,`amount`,`free` FROM `Product` WHERE `date` IN (");
    final int _inputSize = _keySet.size();
    // Adds one placeholder per key, so 3 keys give IN (?,?,?) and the placeholder count equals the
    // number of values bound below.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Keys are bound in key-set order; a null key is bound as NULL, which an SQL IN test never
    // matches, so its list stays empty.
    for (String _item : _keySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "date");
      // Without a date column, rows can't be matched to keys, so the method returns and leaves
      // every list empty.
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfDate = CursorUtil.getColumnIndex(_cursor, "date");
      final int _cursorIndexOfProductId = CursorUtil.getColumnIndex(_cursor, "product_id");
      final int _cursorIndexOfAmount = CursorUtil.getColumnIndex(_cursor, "amount");
      final int _cursorIndexOfFree = CursorUtil.getColumnIndex(_cursor, "free");
      while (_cursor.moveToNext()) {
        final String _tmpKey;
        _tmpKey = _cursor.getString(_itemKeyIndex);
        // The row's date finds the caller's list; rows whose date is not a key get no list and are
        // dropped.
        final ArrayList<ProductEntity> _values = _map.get(_tmpKey);
        if (_values != null) {
          final ProductEntity _item_1;
          final String _tmpDate;
          // A missing column falls back to null, 0 or false instead of throwing, unlike the
          // getColumnIndexOrThrow lookups in the observe methods.
          if (_cursorIndexOfDate == -1) {
            _tmpDate = null;
          } else {
            _tmpDate = _cursor.getString(_cursorIndexOfDate);
          }
          final String _tmpProductId;
          if (_cursorIndexOfProductId == -1) {
            _tmpProductId = null;
          } else {
            _tmpProductId = _cursor.getString(_cursorIndexOfProductId);
          }
          final int _tmpAmount;
          if (_cursorIndexOfAmount == -1) {
            _tmpAmount = 0;
          } else {
            _tmpAmount = _cursor.getInt(_cursorIndexOfAmount);
          }
          final boolean _tmpFree;
          if (_cursorIndexOfFree == -1) {
            _tmpFree = false;
          } else {
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfFree);
            _tmpFree = _tmp != 0;
          }
          _item_1 = new ProductEntity(_tmpDate,_tmpProductId,_tmpAmount,_tmpFree);
          _values.add(_item_1);
        }
      }
    } finally {
      // The cursor is closed on every exit, including the early return when the date column is
      // missing.
      _cursor.close();
    }
  }

  @Override
  public void deleteIssuesWithoutFiles() {
    // Room check that the caller is not inside a suspending (coroutine) transaction before this
    // blocking write runs.
    db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = clearStatement.acquire();
    db.beginTransaction();
    try {
      // The delete runs inside its own transaction, so either every matching Feed row is removed
      // or none is.
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      // The statement is released after endTransaction, so it goes back for reuse whether the
      // delete succeeded or threw.
      clearStatement.release(_stmt);
    }
  }

  @Override
  public Flowable<List<FeedEntityWithProducts>> observeIssues() {
    // Rows come back sorted by issueDate in descending order, using SQLite's ordering for that
    // column.
    final String _sql = "SELECT * FROM Feed ORDER BY issueDate DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The true argument marks the query as transactional, and the table list means a change to
    // Product alone also triggers a new emission.
    return RxRoom.createFlowable(db, true, new String[]{"Product", "Feed"}, new Callable<List<FeedEntityWithProducts>>() {
      @Override
      public List<FeedEntityWithProducts> call() throws Exception {
        // The Feed read and the Product read share one c/v/g block. db.setTransactionSuccessful() runs only after both
        // reads and all mapping are done.
        db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(db, _statement, true, null);
          try {
            final int _cursorIndexOfIssueDate = CursorUtil.getColumnIndexOrThrow(_cursor, "issueDate");
            final int _cursorIndexOfKioskPreview768 = CursorUtil.getColumnIndexOrThrow(_cursor, "kiosk_preview_768");
            final int _cursorIndexOfRevision = CursorUtil.getColumnIndexOrThrow(_cursor, "revision");
            final int _cursorIndexOfAssets = CursorUtil.getColumnIndexOrThrow(_cursor, "assets");
            final int _cursorIndexOfHasAccess = CursorUtil.getColumnIndexOrThrow(_cursor, "has_access");
            // Keys for loadProducts; when several rows share an issueDate, they get one shared
            // list.
            final ArrayMap<String, ArrayList<ProductEntity>> _collectionProducts = new ArrayMap<String, ArrayList<ProductEntity>>();
            while (_cursor.moveToNext()) {
              final String _tmpKey;
              _tmpKey = _cursor.getString(_cursorIndexOfIssueDate);
              if (_collectionProducts.get(_tmpKey) == null) {
                _collectionProducts.put(_tmpKey, new ArrayList<ProductEntity>());
              }
            }
            // Rewinds to before the first row so the second pass sees every row again after the
            // first pass exhausted the cursor.
            _cursor.moveToPosition(-1);
            loadProducts(_collectionProducts);
            // Pre-sized to the row count, since each cursor row yields exactly one result item.
            final List<FeedEntityWithProducts> _result = new ArrayList<FeedEntityWithProducts>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final FeedEntityWithProducts _item;
              final FeedEntity _tmpIssueDate;
              // A FeedEntity is built unless all five columns are NULL; in that case the item
              // wraps a null entity but still gets a product list.
              if (_cursor.isNull(_cursorIndexOfIssueDate) && _cursor.isNull(_cursorIndexOfKioskPreview768) && _cursor.isNull(_cursorIndexOfRevision) && _cursor.isNull(_cursorIndexOfAssets) && _cursor.isNull(_cursorIndexOfHasAccess)) {
                _tmpIssueDate = null;
              } else {
                final String _tmpIssueDate_1;
                _tmpIssueDate_1 = _cursor.getString(_cursorIndexOfIssueDate);
                final String _tmpKioskPreview768;
                _tmpKioskPreview768 = _cursor.getString(_cursorIndexOfKioskPreview768);
                final int _tmpRevision;
                _tmpRevision = _cursor.getInt(_cursorIndexOfRevision);
                final String _tmpAssets;
                _tmpAssets = _cursor.getString(_cursorIndexOfAssets);
                final boolean _tmpHasAccess;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfHasAccess);
                _tmpHasAccess = _tmp != 0;
                _tmpIssueDate = new FeedEntity(_tmpIssueDate_1,_tmpKioskPreview768,_tmpRevision,_tmpAssets,_tmpHasAccess);
              }
              ArrayList<ProductEntity> _tmpProductsCollection = null;
              final String _tmpKey_1;
              _tmpKey_1 = _cursor.getString(_cursorIndexOfIssueDate);
              // Looks the list up by the same issueDate used as the key in the first pass; the
              // empty-list fallback below keeps products non-null.
              _tmpProductsCollection = _collectionProducts.get(_tmpKey_1);
              if (_tmpProductsCollection == null) {
                _tmpProductsCollection = new ArrayList<ProductEntity>();
              }
              _item = new FeedEntityWithProducts(_tmpIssueDate);
              _item.setProducts(_tmpProductsCollection);
              _result.add(_item);
            }
            db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          db.endTransaction();
        }
      }

      // The acquired query is kept because call() may run on every table change, and it goes back
      // to Room's pool only when this Callable is finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flowable<FeedEntityWithProducts> observeIssue(String issueDate) {
    final String _sql = "SELECT * FROM Feed WHERE issueDate = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null issueDate is bound as NULL, and issueDate = NULL matches no row, so call() then
    // returns null.
    if (issueDate == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, issueDate);
    }
    return RxRoom.createFlowable(db, true, new String[]{"Product", "Feed"}, new Callable<FeedEntityWithProducts>() {
      @Override
      public FeedEntityWithProducts call() throws Exception {
        db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(db, _statement, true, null);
          try {
            final int _cursorIndexOfIssueDate = CursorUtil.getColumnIndexOrThrow(_cursor, "issueDate");
            final int _cursorIndexOfKioskPreview768 = CursorUtil.getColumnIndexOrThrow(_cursor, "kiosk_preview_768");
            final int _cursorIndexOfRevision = CursorUtil.getColumnIndexOrThrow(_cursor, "revision");
            final int _cursorIndexOfAssets = CursorUtil.getColumnIndexOrThrow(_cursor, "assets");
            final int _cursorIndexOfHasAccess = CursorUtil.getColumnIndexOrThrow(_cursor, "has_access");
            // With LIMIT 1, this map holds at most one key.
            final ArrayMap<String, ArrayList<ProductEntity>> _collectionProducts = new ArrayMap<String, ArrayList<ProductEntity>>();
            while (_cursor.moveToNext()) {
              final String _tmpKey;
              _tmpKey = _cursor.getString(_cursorIndexOfIssueDate);
              if (_collectionProducts.get(_tmpKey) == null) {
                _collectionProducts.put(_tmpKey, new ArrayList<ProductEntity>());
              }
            }
            _cursor.moveToPosition(-1);
            loadProducts(_collectionProducts);
            final FeedEntityWithProducts _result;
            // LIMIT 1 gives at most one row. When no issue matches, null is returned after db.setTransactionSuccessful()
            // has still run.
            if(_cursor.moveToFirst()) {
              final FeedEntity _tmpIssueDate;
              if (_cursor.isNull(_cursorIndexOfIssueDate) && _cursor.isNull(_cursorIndexOfKioskPreview768) && _cursor.isNull(_cursorIndexOfRevision) && _cursor.isNull(_cursorIndexOfAssets) && _cursor.isNull(_cursorIndexOfHasAccess)) {
                _tmpIssueDate = null;
              } else {
                final String _tmpIssueDate_1;
                _tmpIssueDate_1 = _cursor.getString(_cursorIndexOfIssueDate);
                final String _tmpKioskPreview768;
                _tmpKioskPreview768 = _cursor.getString(_cursorIndexOfKioskPreview768);
                final int _tmpRevision;
                _tmpRevision = _cursor.getInt(_cursorIndexOfRevision);
                final String _tmpAssets;
                _tmpAssets = _cursor.getString(_cursorIndexOfAssets);
                final boolean _tmpHasAccess;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfHasAccess);
                _tmpHasAccess = _tmp != 0;
                _tmpIssueDate = new FeedEntity(_tmpIssueDate_1,_tmpKioskPreview768,_tmpRevision,_tmpAssets,_tmpHasAccess);
              }
              ArrayList<ProductEntity> _tmpProductsCollection = null;
              final String _tmpKey_1;
              _tmpKey_1 = _cursor.getString(_cursorIndexOfIssueDate);
              _tmpProductsCollection = _collectionProducts.get(_tmpKey_1);
              if (_tmpProductsCollection == null) {
                _tmpProductsCollection = new ArrayList<ProductEntity>();
              }
              _result = new FeedEntityWithProducts(_tmpIssueDate);
              _result.setProducts(_tmpProductsCollection);
            } else {
              _result = null;
            }
            db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flowable<List<String>> observePaidProductIds() {
    // Returns the distinct product ids of rows whose free flag is not 1, sorted by id.
    final String _sql = "SELECT DISTINCT product_id FROM Product WHERE free != 1 ORDER BY product_id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Not transactional and watching only Product, because this query reads a single table.
    return RxRoom.createFlowable(db, false, new String[]{"Product"}, new Callable<List<String>>() {
      @Override
      public List<String> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final String _item;
            // Column 0 is product_id, the only column selected; a NULL product_id is added as
            // null.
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
  public void insertIssuesAndProducts(List<FeedEntity> issues, List<ProductEntity> products) {
    db.beginTransaction();
    try {
      // Everything super.insertIssuesAndProducts writes shares this block, so db.setTransactionSuccessful() is reached
      // only if all of it completes.
      super.insertIssuesAndProducts(issues,products);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void insertIssue(FeedEntityWithProducts issue) {
    // Same pattern as insertIssuesAndProducts: the writes made by super.insertIssue commit
    // together or not at all.
    db.beginTransaction();
    try {
      super.insertIssue(issue);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  protected void insertFeed(FeedEntity feed) {
    db.assertNotSuspendingTransaction();
    // Opens its own transaction even when called inside an outer one. On Android the inner one
    // then nests, and a failure inside it rolls back the outer transaction too.
    db.beginTransaction();
    try {
      issueInsertionAdapter.insert(feed);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  protected void insertFeeds(List<FeedEntity> feeds) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // Every feed in the list is written in this one transaction, so a failure part-way leaves
      // none of them stored.
      issueInsertionAdapter.insert(feeds);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  protected void insertProducts(List<ProductEntity> productEntities) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // Inserts the whole product list in one transaction; an empty list commits without writing
      // anything.
      productInsertionAdapter.insert(productEntities);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }
}
