package pinch.nrcnext.room.dao;

import android.database.Cursor;

import androidx.room.d_2;
import androidx.room.k_2;
import androidx.room.n_2;
import androidx.room.o_2;
import androidx.room.r_2;
import androidx.room.u.b;
import androidx.room.u.c;
import e.q.a.f_2;
import i.a.h_2;

import pinch.nrcnext.room.entity.FeedEntity;
import pinch.nrcnext.room.entity.FeedEntityWithProducts;
import pinch.nrcnext.room.entity.ProductEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class FeedProductDaoImpl extends IssueDao {
  private final k_2 db;

  private final d_2<FeedEntity> issueInsertionAdapter;

  private final d_2<ProductEntity> productInsertionAdapter;

  private final r_2 clearStatement;

  public FeedProductDaoImpl(k_2 db) {
    this.db = db;
    this.issueInsertionAdapter = new d_2<FeedEntity>(db) {
      @Override
      public String d() {
        return "INSERT OR REPLACE INTO `Feed` (`issueDate`,`kiosk_preview_768`,`revision`,`assets`,`has_access`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void g(f_2 stmt, FeedEntity value) {
        if (value.getIssueDate() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getIssueDate());
        }
        if (value.getKioskPreview768() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getKioskPreview768());
        }
        // revision and has_access are primitives, so they are always bound and need no null
        // branch. has_access is stored as 1 or 0.
        stmt.bindLong(3, value.getRevision());
        if (value.getAssets() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAssets());
        }
        final int _tmp;
        _tmp = value.getHasAccess() ? 1 : 0;
        stmt.bindLong(5, _tmp);
      }
    };
    this.productInsertionAdapter = new d_2<ProductEntity>(db) {
      @Override
      public String d() {
        return "INSERT OR REPLACE INTO `Product` (`date`,`product_id`,`amount`,`free`) VALUES (?,?,?,?)";
      }

      @Override
      public void g(f_2 stmt, ProductEntity value) {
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
        _tmp = value.getFree() ? 1 : 0;
        stmt.bindLong(4, _tmp);
      }
    };
    this.clearStatement = new r_2(db) {
      @Override
      public String d() {
        // A Feed row survives only if some IssueFile row has its date and a path that is neither
        // empty nor NULL, since `NULL != ''` is not true. If the subquery returns any NULL date,
        // NOT IN is never true and nothing is deleted.
        final String _query = "DELETE FROM Feed WHERE issueDate NOT IN (SELECT date FROM IssueFile WHERE path != '')";
        return _query;
      }
    };
  }

  /**
   * Fills each list in _map with the Product rows whose date equals that key. Keys with no
   * products keep their empty lists, and rows whose date is not a key are skipped. An empty map
   * returns at once without a query.
   */
  private void loadProducts(final e.d.a<String, ArrayList<ProductEntity>> _map) {
    final Set<String> _keySet = _map.keySet();
    if (_keySet.isEmpty()) {
      return;
    }
    // Large key sets are queried in batches of 999 bind arguments.
    if (_map.size() > 999) {
      e.d.a<String, ArrayList<ProductEntity>> _tmpInnerMap = new e.d.a<String, ArrayList<ProductEntity>>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.i(_mapIndex), _map.m(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        // With 2500 keys, the recursive calls get 999, 999 and then 502 keys, the last through the
        // tail check below.
        if (_tmpIndex == 999) {
          loadProducts(_tmpInnerMap);
          _tmpInnerMap = new e.d.a<String, ArrayList<ProductEntity>>(999);
          _tmpIndex = 0;
        }
      }
      if (_tmpIndex > 0) {
        loadProducts(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = androidx.room.u.f_2.b();
    _stringBuilder.append("SELECT `date`,`product_id`,`amount`,`free` FROM `Product` WHERE `date` IN (");
    final int _inputSize = _keySet.size();
    // One placeholder is written per key, so _argCount and the bind loop both run over exactly
    // _inputSize arguments, starting at index 1.
    androidx.room.u.f_2.a(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final n_2 _stmt = n_2.h(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : _keySet) {
      // A null key binds NULL, which IN never matches, so that key's list stays empty.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    final Cursor _cursor = c.b(db, _stmt, false, null);
    try {
      final int _itemKeyIndex = b.b(_cursor, "date");
      // Without a date column no row can be mapped to a key, so every list is left as it is.
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfDate = b.b(_cursor, "date");
      final int _cursorIndexOfProductId = b.b(_cursor, "product_id");
      final int _cursorIndexOfAmount = b.b(_cursor, "amount");
      final int _cursorIndexOfFree = b.b(_cursor, "free");
      while (_cursor.moveToNext()) {
        final String _tmpKey;
        _tmpKey = _cursor.getString(_itemKeyIndex);
        final ArrayList<ProductEntity> _values = _map.get(_tmpKey);
        if (_values != null) {
          final ProductEntity _item_1;
          final String _tmpDate;
          // A missing column yields null, 0 or false instead of failing the read.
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
      _cursor.close();
    }
  }

  @Override
  public void deleteIssuesWithoutFiles() {
    db.b();
    final f_2 _stmt = clearStatement.a();
    db.c();
    try {
      _stmt.executeUpdateDelete();
      db.v();
    } finally {
      db.g();
      clearStatement.f(_stmt);
    }
  }

  @Override
  public h_2<List<FeedEntityWithProducts>> observeIssues() {
    final String _sql = "SELECT * FROM Feed ORDER BY issueDate DESC";
    final n_2 _statement = n_2.h(_sql, 0);
    // call() reads Feed and, through loadProducts, Product, so both table names are listed.
    return o_2.a(db, true, new String[]{"Product", "Feed"}, new Callable<List<FeedEntityWithProducts>>() {
      @Override
      public List<FeedEntityWithProducts> call() throws Exception {
        // The Feed read and the Product read share one c/v/g block. db.v() runs only after both
        // reads and all mapping are done.
        db.c();
        try {
          final Cursor _cursor = c.b(db, _statement, true, null);
          try {
            final int _cursorIndexOfIssueDate = b.c(_cursor, "issueDate");
            final int _cursorIndexOfKioskPreview768 = b.c(_cursor, "kiosk_preview_768");
            final int _cursorIndexOfRevision = b.c(_cursor, "revision");
            final int _cursorIndexOfAssets = b.c(_cursor, "assets");
            final int _cursorIndexOfHasAccess = b.c(_cursor, "has_access");
            final e.d.a<String, ArrayList<ProductEntity>> _collectionProducts = new e.d.a<String, ArrayList<ProductEntity>>();
            // The first pass only gathers distinct issue dates as keys. Rows sharing a date share
            // one product list.
            while (_cursor.moveToNext()) {
              final String _tmpKey;
              _tmpKey = _cursor.getString(_cursorIndexOfIssueDate);
              if (_collectionProducts.get(_tmpKey) == null) {
                _collectionProducts.put(_tmpKey, new ArrayList<ProductEntity>());
              }
            }
            // The cursor is rewound to before the first row so that the second pass sees every row
            // again.
            _cursor.moveToPosition(-1);
            loadProducts(_collectionProducts);
            final List<FeedEntityWithProducts> _result = new ArrayList<FeedEntityWithProducts>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final FeedEntityWithProducts _item;
              final FeedEntity _tmpIssueDate;
              // The FeedEntity is left null only when all five of its columns are NULL.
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
              // A row whose date never became a key still gets an empty list, so getProducts never
              // sees null.
              if (_tmpProductsCollection == null) {
                _tmpProductsCollection = new ArrayList<ProductEntity>();
              }
              _item = new FeedEntityWithProducts(_tmpIssueDate);
              _item.setProducts(_tmpProductsCollection);
              _result.add(_item);
            }
            db.v();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          db.g();
        }
      }

      @Override
      protected void finalize() {
        _statement.r();
      }
    });
  }

  @Override
  public h_2<FeedEntityWithProducts> observeIssue(String issueDate) {
    final String _sql = "SELECT * FROM Feed WHERE issueDate = ? LIMIT 1";
    final n_2 _statement = n_2.h(_sql, 1);
    if (issueDate == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, issueDate);
    }
    return o_2.a(db, true, new String[]{"Product", "Feed"}, new Callable<FeedEntityWithProducts>() {
      @Override
      public FeedEntityWithProducts call() throws Exception {
        db.c();
        try {
          final Cursor _cursor = c.b(db, _statement, true, null);
          try {
            final int _cursorIndexOfIssueDate = b.c(_cursor, "issueDate");
            final int _cursorIndexOfKioskPreview768 = b.c(_cursor, "kiosk_preview_768");
            final int _cursorIndexOfRevision = b.c(_cursor, "revision");
            final int _cursorIndexOfAssets = b.c(_cursor, "assets");
            final int _cursorIndexOfHasAccess = b.c(_cursor, "has_access");
            final e.d.a<String, ArrayList<ProductEntity>> _collectionProducts = new e.d.a<String, ArrayList<ProductEntity>>();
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
            // LIMIT 1 gives at most one row. When no issue matches, null is returned after db.v()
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
            db.v();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          db.g();
        }
      }

      @Override
      protected void finalize() {
        _statement.r();
      }
    });
  }

  @Override
  public h_2<List<String>> observePaidProductIds() {
    // `free != 1` excludes rows with a NULL free as well as free rows. Since the adapter stores
    // only 0 or 1, this keeps the rows with 0. DISTINCT together with ORDER BY yields sorted,
    // unique ids.
    final String _sql = "SELECT DISTINCT product_id FROM Product WHERE free != 1 ORDER BY product_id";
    final n_2 _statement = n_2.h(_sql, 0);
    return o_2.a(db, false, new String[]{"Product"}, new Callable<List<String>>() {
      @Override
      public List<String> call() throws Exception {
        final Cursor _cursor = c.b(db, _statement, false, null);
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
        _statement.r();
      }
    });
  }

  @Override
  public void insertIssuesAndProducts(List<FeedEntity> issues, List<ProductEntity> products) {
    db.c();
    try {
      // Everything super.insertIssuesAndProducts writes shares this block, so db.v() is reached
      // only if all of it completes.
      super.insertIssuesAndProducts(issues,products);
      db.v();
    } finally {
      db.g();
    }
  }

  @Override
  public void insertIssue(FeedEntityWithProducts issue) {
    db.c();
    try {
      super.insertIssue(issue);
      db.v();
    } finally {
      db.g();
    }
  }

  @Override
  protected void insertFeed(FeedEntity feed) {
    // Called on its own, this opens its own block. Called from the wrappers above, the block is
    // nested inside theirs.
    db.b();
    db.c();
    try {
      issueInsertionAdapter.i(feed);
      db.v();
    } finally {
      db.g();
    }
  }

  @Override
  protected void insertFeeds(List<FeedEntity> feeds) {
    db.b();
    db.c();
    try {
      issueInsertionAdapter.h(feeds);
      db.v();
    } finally {
      db.g();
    }
  }

  @Override
  protected void insertProducts(List<ProductEntity> productEntities) {
    db.b();
    db.c();
    try {
      productInsertionAdapter.h(productEntities);
      db.v();
    } finally {
      db.g();
    }
  }
}
