/*
 * Reads and writes topic rows and their follow settings in the topics and topics_followed tables,
 * which share the topic id as their key. Writes go through insert, delete and update statements
 * built once in the constructor and bound per call, and each write runs in its own transaction on
 * the shared database object. Reads return Flowables that re-run their query whenever either table
 * changes, turning each joined row into a TopicWithSubscribedState built from the topic columns, a
 * subscribed flag and two notification flags. Three methods run the interface's default bodies
 * inside one outer transaction, so the several DAO calls those bodies make commit together or not
 * at all.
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

import pinch.nrcnext.model.content.TopicWithSubscribedState;
import pinch.nrcnext.room.entity.TopicEntity;
import pinch.nrcnext.room.entity.TopicFollowEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Each write method opens a transaction, marks it successful only after the statement has run, and
 * ends it in finally. An exception part way through therefore leaves that write rolled back.
 */
@SuppressWarnings("unchecked")
public final class TopicSubscriptionDaoImpl implements TopicSubscriptionDao {
  /**
   * The single database that every adapter and shared statement below was built against; its
   * begin, set-successful and end calls bracket every read and write in this class.
   */
  private final RoomDatabase __db;

  /**
   * Upserts topic rows: INSERT OR REPLACE means a row with an existing id is deleted and written
   * again whole, not merged field by field.
   */
  private final EntityInsertionAdapter<TopicEntity> topicInsertionAdapter;

  /**
   * Upserts follow rows with the same replace rule, so topics_followed keeps at most one row per
   * topic id.
   */
  private final EntityInsertionAdapter<TopicFollowEntity> topicFollowedInsertionAdapter;

  /**
   * Deletes a follow row by id alone; no other field of the entity passed in is used.
   */
  private final EntityDeletionOrUpdateAdapter<TopicFollowEntity> topicFollowedDeletionAdapter;

  /**
   * Shared statements are compiled once and reused; every use must acquire before binding and
   * release afterwards, as the methods below do in their finally blocks.
   */
  private final SharedSQLiteStatement deleteAllTopicsStatement;

  private final SharedSQLiteStatement deleteAllFollowedStatement;

  private final SharedSQLiteStatement updateFollowStatement;

  public TopicSubscriptionDaoImpl(RoomDatabase db) {
    this.__db = db;
    // Binds one TopicEntity to the fourteen placeholders. The column list in createQuery and the
    // bind indexes 1 to 14 must stay in the same order, or values land in the wrong columns.
    this.topicInsertionAdapter = new EntityInsertionAdapter<TopicEntity>(db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `topics` (`id`,`description`,`name`,`updated_at`,`image_medium_url`,`image_medium_width`,`image_medium_height`,`image_small_url`,`image_small_width`,`image_small_height`,`overlay_color`,`overlay_opacity`,`text_color`,`unread_articles`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TopicEntity value) {
        // id, updated_at and unread_articles have no null branch, so they are always written as
        // numbers.
        stmt.bindLong(1, value.getId());
        // Each nullable field becomes SQL NULL rather than a value, and the read paths below turn
        // NULL back into a Java null for the same column.
        if (value.getDescription() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDescription());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        stmt.bindLong(4, value.getUpdatedAt());
        if (value.getImageMediumUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getImageMediumUrl());
        }
        if (value.getImageMediumWidth() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getImageMediumWidth());
        }
        if (value.getImageMediumHeight() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getImageMediumHeight());
        }
        if (value.getImageSmallUrl() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getImageSmallUrl());
        }
        if (value.getImageSmallWidth() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getImageSmallWidth());
        }
        if (value.getImageSmallHeight() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getImageSmallHeight());
        }
        if (value.getOverlayColor() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getOverlayColor());
        }
        // The Float opacity is widened to double for binding and read back with getFloat in the
        // queries below.
        if (value.getOverlayOpacity() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindDouble(12, value.getOverlayOpacity());
        }
        if (value.getTextColor() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getTextColor());
        }
        stmt.bindLong(14, value.getUnreadArticles());
      }
    };
    this.topicFollowedInsertionAdapter = new EntityInsertionAdapter<TopicFollowEntity>(db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `topics_followed` (`id`,`push_notify`,`web_notify`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TopicFollowEntity value) {
        // SQLite has no boolean type, so the two flags are stored as 1 or 0; for example push on
        // and web off for topic 5 writes the row (5, 1, 0).
        stmt.bindLong(1, value.getId());
        final int _tmp;
        _tmp = value.isPushNotificationActive() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isWebNotificationActive() ? 1 : 0;
        stmt.bindLong(3, _tmp_1);
      }
    };
    this.topicFollowedDeletionAdapter = new EntityDeletionOrUpdateAdapter<TopicFollowEntity>(db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `topics_followed` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TopicFollowEntity value) {
        // Only the id fills the single placeholder of the DELETE.
        stmt.bindLong(1, value.getId());
      }
    };
    this.deleteAllTopicsStatement = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        // Removes every topic row with no condition; rows in topics_followed are not touched by
        // this statement.
        final String _query = "DELETE FROM topics";
        return _query;
      }
    };
    this.deleteAllFollowedStatement = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        // Removes every follow row and leaves the topics table as it is.
        final String _query = "DELETE FROM topics_followed";
        return _query;
      }
    };
    this.updateFollowStatement = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        // Placeholder 1 is push_notify, 2 is web_notify and 3 is the id; updateTopicSubscription
        // binds in exactly that order.
        final String _query = "\n"
                + "        UPDATE topics_followed\n"
                + "        SET push_notify = ?, web_notify = ?\n"
                + "        WHERE id = ?\n"
                + "    ";
        return _query;
      }
    };
  }

  @Override
  public void updateTopicSubscription(long topicId, boolean pushNotify, boolean webNotify) {
    // Room's guard that fails before any statement is acquired when called inside a suspending
    // transaction on this database.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = updateFollowStatement.acquire();
    int _argIndex = 1;
    final int _tmp;
    _tmp = pushNotify ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    final int _tmp_1;
    _tmp_1 = webNotify ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp_1);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, topicId);
    __db.beginTransaction();
    try {
      // The changed-row count is discarded. An id with no follow row matches nothing and no row is
      // created, so the topic has to be followed first through an insert.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Releasing after endTransaction returns the statement to its shared slot even when the
      // update threw.
      updateFollowStatement.release(_stmt);
    }
  }

  @Override
  public Flowable<TopicWithSubscribedState> observeTopic(long id) {
    // The LEFT OUTER JOIN keeps the topic even when it has no follow row. In that case
    // topicFollowed.id is NULL, the CASE comparison is not true, and is_subscribed is 0; with a
    // follow row it is 1.
    final String _sql = "\n"
            + "        SELECT topic.*, topicFollowed.push_notify, topicFollowed.web_notify,\n"
            + "        CASE WHEN topic.id = topicFollowed.id THEN 1 ELSE 0 END AS is_subscribed\n"
            + "        FROM topics topic LEFT OUTER JOIN topics_followed topicFollowed ON (topic.id = topicFollowed.id)\n"
            + "        WHERE topic.id = ?\n"
            + "        LIMIT 1\n"
            + "        ";
    // One argument slot for the id. The same query object serves every re-run of the callable
    // below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // The true flag runs the callable in a transaction, and the two table names are the ones whose
    // changes trigger a new query and emission.
    return RxRoom.createFlowable(__db, true, new String[]{"topics","topics_followed"}, new Callable<TopicWithSubscribedState>() {
      @Override
      public TopicWithSubscribedState call() throws Exception {
        // The read runs in a transaction so the joined row comes from one consistent state of both
        // tables.
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            // Columns are looked up by name and the lookup throws if the SELECT stops producing
            // one of them. "id" resolves to the topic's id because topic.* is the only source of
            // that name; also selecting topicFollowed.id would add a second column named id.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
            final int _cursorIndexOfImageMediumUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_medium_url");
            final int _cursorIndexOfImageMediumWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "image_medium_width");
            final int _cursorIndexOfImageMediumHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "image_medium_height");
            final int _cursorIndexOfImageSmallUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_small_url");
            final int _cursorIndexOfImageSmallWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "image_small_width");
            final int _cursorIndexOfImageSmallHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "image_small_height");
            final int _cursorIndexOfOverlayColor = CursorUtil.getColumnIndexOrThrow(_cursor, "overlay_color");
            final int _cursorIndexOfOverlayOpacity = CursorUtil.getColumnIndexOrThrow(_cursor, "overlay_opacity");
            final int _cursorIndexOfTextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "text_color");
            final int _cursorIndexOfUnreadArticles = CursorUtil.getColumnIndexOrThrow(_cursor, "unread_articles");
            final int _cursorIndexOfPushNotify = CursorUtil.getColumnIndexOrThrow(_cursor, "push_notify");
            final int _cursorIndexOfWebNotify = CursorUtil.getColumnIndexOrThrow(_cursor, "web_notify");
            final int _cursorIndexOfIsSubscribed = CursorUtil.getColumnIndexOrThrow(_cursor, "is_subscribed");
            final TopicWithSubscribedState _result;
            // LIMIT 1 leaves at most one row; when no topic has this id the cursor is empty and
            // the result is null.
            if(_cursor.moveToFirst()) {
              final TopicEntity _tmpTopic;
              // the topic is null only when every one of its columns is null
              if (! (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfDescription) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfUpdatedAt) && _cursor.isNull(_cursorIndexOfImageMediumUrl) && _cursor.isNull(_cursorIndexOfImageMediumWidth) && _cursor.isNull(_cursorIndexOfImageMediumHeight) && _cursor.isNull(_cursorIndexOfImageSmallUrl) && _cursor.isNull(_cursorIndexOfImageSmallWidth) && _cursor.isNull(_cursorIndexOfImageSmallHeight) && _cursor.isNull(_cursorIndexOfOverlayColor) && _cursor.isNull(_cursorIndexOfOverlayOpacity) && _cursor.isNull(_cursorIndexOfTextColor) && _cursor.isNull(_cursorIndexOfUnreadArticles))) {
                final long _tmpId;
                // Inside this branch at least one topic column is non-null, and each column is
                // then read with its own null rule: the Integer and Float fields check isNull, the
                // strings come back as null directly.
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final String _tmpDescription;
                _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                final long _tmpLastUpdateAt;
                _tmpLastUpdateAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
                final String _tmpImageMediumUrl;
                _tmpImageMediumUrl = _cursor.getString(_cursorIndexOfImageMediumUrl);
                final Integer _tmpImageMediumWidth;
                if (_cursor.isNull(_cursorIndexOfImageMediumWidth)) {
                  _tmpImageMediumWidth = null;
                } else {
                  _tmpImageMediumWidth = _cursor.getInt(_cursorIndexOfImageMediumWidth);
                }
                final Integer _tmpImageMediumHeight;
                if (_cursor.isNull(_cursorIndexOfImageMediumHeight)) {
                  _tmpImageMediumHeight = null;
                } else {
                  _tmpImageMediumHeight = _cursor.getInt(_cursorIndexOfImageMediumHeight);
                }
                final String _tmpImageSmallUrl;
                _tmpImageSmallUrl = _cursor.getString(_cursorIndexOfImageSmallUrl);
                final Integer _tmpImageSmallWidth;
                if (_cursor.isNull(_cursorIndexOfImageSmallWidth)) {
                  _tmpImageSmallWidth = null;
                } else {
                  _tmpImageSmallWidth = _cursor.getInt(_cursorIndexOfImageSmallWidth);
                }
                final Integer _tmpImageSmallHeight;
                if (_cursor.isNull(_cursorIndexOfImageSmallHeight)) {
                  _tmpImageSmallHeight = null;
                } else {
                  _tmpImageSmallHeight = _cursor.getInt(_cursorIndexOfImageSmallHeight);
                }
                final Integer _tmpOverlayColor;
                if (_cursor.isNull(_cursorIndexOfOverlayColor)) {
                  _tmpOverlayColor = null;
                } else {
                  _tmpOverlayColor = _cursor.getInt(_cursorIndexOfOverlayColor);
                }
                final Float _tmpOverlayOpacity;
                if (_cursor.isNull(_cursorIndexOfOverlayOpacity)) {
                  _tmpOverlayOpacity = null;
                } else {
                  _tmpOverlayOpacity = _cursor.getFloat(_cursorIndexOfOverlayOpacity);
                }
                final Integer _tmpTextColor;
                if (_cursor.isNull(_cursorIndexOfTextColor)) {
                  _tmpTextColor = null;
                } else {
                  _tmpTextColor = _cursor.getInt(_cursorIndexOfTextColor);
                }
                final int _tmpUnreadArticles;
                _tmpUnreadArticles = _cursor.getInt(_cursorIndexOfUnreadArticles);
                _tmpTopic = new TopicEntity(_tmpId,_tmpDescription,_tmpName,_tmpLastUpdateAt,_tmpImageMediumUrl,_tmpImageMediumWidth,_tmpImageMediumHeight,_tmpImageSmallUrl,_tmpImageSmallWidth,_tmpImageSmallHeight,_tmpOverlayColor,_tmpOverlayOpacity,_tmpTextColor,_tmpUnreadArticles);
              }  else  {
                _tmpTopic = null;
              }
              final boolean _tmpIsSubscribed;
              final int _tmp;
              // Turns the CASE value into a boolean, so 1 gives true and 0 gives false.
              _tmp = _cursor.getInt(_cursorIndexOfIsSubscribed);
              _tmpIsSubscribed = _tmp != 0;
              final Boolean _tmpPushEnabled;
              final Integer _tmp_1;
              // A missing follow row gives NULL here, which becomes a null Boolean, kept distinct
              // from false. A stored 0 gives false and any non-zero value gives true.
              if (_cursor.isNull(_cursorIndexOfPushNotify)) {
                _tmp_1 = null;
              } else {
                _tmp_1 = _cursor.getInt(_cursorIndexOfPushNotify);
              }
              _tmpPushEnabled = _tmp_1 == null ? null : _tmp_1 != 0;
              final Boolean _tmpWebEnabled;
              final Integer _tmp_2;
              if (_cursor.isNull(_cursorIndexOfWebNotify)) {
                _tmp_2 = null;
              } else {
                _tmp_2 = _cursor.getInt(_cursorIndexOfWebNotify);
              }
              _tmpWebEnabled = _tmp_2 == null ? null : _tmp_2 != 0;
              // For topic 7 with no follow row, the result is a TopicWithSubscribedState holding
              // the topic, false, null and null.
              _result = new TopicWithSubscribedState(_tmpTopic,_tmpIsSubscribed,_tmpPushEnabled,_tmpWebEnabled);
            } else {
              _result = null;
            }
            // Success is marked only after the row is fully mapped, so an exception during mapping
            // ends the transaction without it.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            // The cursor is closed before the transaction ends, on both normal and exceptional
            // exit.
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        // The query object goes back to its pool only when this callable is finalized, because
        // each re-run of the Flowable binds and reuses it.
        _statement.release();
      }
    });
  }

  @Override
  public Flowable<List<Long>> observeTopicIds() {
    // The INNER JOIN keeps only ids present in both tables, so a follow row whose topic is absent
    // from topics is left out, and the ids come in ascending order of topic name.
    final String _sql = "\n"
            + "        SELECT topic.id\n"
            + "        FROM topics topic INNER JOIN topics_followed topicFollowed ON (topic.id = topicFollowed.id)\n"
            + "        ORDER BY name ASC\n"
            + "        ";
    // No arguments are bound, so the query needs no placeholder slots.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, true, new String[]{"topics","topics_followed"}, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            // The list is sized to the row count up front, and an empty join yields an empty list.
            final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              // Column 0 is the only selected column; a NULL there is added to the list as a null
              // element.
              if (_cursor.isNull(0)) {
                _result.add(null);
              } else {
                _result.add(_cursor.getLong(0));
              }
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

  @Override
  public void deleteTopicSubscription(TopicFollowEntity topicFollowedEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the bound DELETE; an id with no row deletes nothing and raises no error.
      topicFollowedDeletionAdapter.handle(topicFollowedEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearTopicSubscriptions() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = deleteAllFollowedStatement.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      deleteAllFollowedStatement.release(_stmt);
    }
  }

  @Override
  public Flowable<List<TopicWithSubscribedState>> observeAllTopics() {
    // Because the INNER JOIN matches on topic.id = topicFollowed.id, the CASE condition holds for
    // every returned row and is_subscribed is 1 each time; getAllTopics uses the same SELECT with
    // a LEFT OUTER JOIN to also include unfollowed topics.
    final String _sql = "\n"
            + "        SELECT topic.*, topicFollowed.push_notify, topicFollowed.web_notify,\n"
            + "        CASE WHEN topic.id = topicFollowed.id THEN 1 ELSE 0 END AS is_subscribed\n"
            + "        FROM topics topic INNER JOIN topics_followed topicFollowed ON (topic.id = topicFollowed.id)\n"
            + "        ORDER BY name ASC\n"
            + "        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, true, new String[]{"topics","topics_followed"}, new Callable<List<TopicWithSubscribedState>>() {
      @Override
      public List<TopicWithSubscribedState> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
            final int _cursorIndexOfImageMediumUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_medium_url");
            final int _cursorIndexOfImageMediumWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "image_medium_width");
            final int _cursorIndexOfImageMediumHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "image_medium_height");
            final int _cursorIndexOfImageSmallUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_small_url");
            final int _cursorIndexOfImageSmallWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "image_small_width");
            final int _cursorIndexOfImageSmallHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "image_small_height");
            final int _cursorIndexOfOverlayColor = CursorUtil.getColumnIndexOrThrow(_cursor, "overlay_color");
            final int _cursorIndexOfOverlayOpacity = CursorUtil.getColumnIndexOrThrow(_cursor, "overlay_opacity");
            final int _cursorIndexOfTextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "text_color");
            final int _cursorIndexOfUnreadArticles = CursorUtil.getColumnIndexOrThrow(_cursor, "unread_articles");
            final int _cursorIndexOfPushNotify = CursorUtil.getColumnIndexOrThrow(_cursor, "push_notify");
            final int _cursorIndexOfWebNotify = CursorUtil.getColumnIndexOrThrow(_cursor, "web_notify");
            final int _cursorIndexOfIsSubscribed = CursorUtil.getColumnIndexOrThrow(_cursor, "is_subscribed");
            // Each cursor row becomes one list element, in the cursor's order, so the name
            // ordering from the SQL is preserved.
            final List<TopicWithSubscribedState> _result = new ArrayList<TopicWithSubscribedState>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final TopicWithSubscribedState _item;
              final Boolean _tmpPushEnabled;
              final Integer _tmp;
              // The notification flags are read before the topic; the order does not matter
              // because each column is read by its fixed index.
              if (_cursor.isNull(_cursorIndexOfPushNotify)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfPushNotify);
              }
              _tmpPushEnabled = _tmp == null ? null : _tmp != 0;
              final Boolean _tmpWebEnabled;
              final Integer _tmp_1;
              if (_cursor.isNull(_cursorIndexOfWebNotify)) {
                _tmp_1 = null;
              } else {
                _tmp_1 = _cursor.getInt(_cursorIndexOfWebNotify);
              }
              _tmpWebEnabled = _tmp_1 == null ? null : _tmp_1 != 0;
              final boolean _tmpIsSubscribed;
              final int _tmp_2;
              _tmp_2 = _cursor.getInt(_cursorIndexOfIsSubscribed);
              _tmpIsSubscribed = _tmp_2 != 0;
              final TopicEntity _tmpTopic;
              // the topic is null only when every one of its columns is null
              if (! (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfDescription) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfUpdatedAt) && _cursor.isNull(_cursorIndexOfImageMediumUrl) && _cursor.isNull(_cursorIndexOfImageMediumWidth) && _cursor.isNull(_cursorIndexOfImageMediumHeight) && _cursor.isNull(_cursorIndexOfImageSmallUrl) && _cursor.isNull(_cursorIndexOfImageSmallWidth) && _cursor.isNull(_cursorIndexOfImageSmallHeight) && _cursor.isNull(_cursorIndexOfOverlayColor) && _cursor.isNull(_cursorIndexOfOverlayOpacity) && _cursor.isNull(_cursorIndexOfTextColor) && _cursor.isNull(_cursorIndexOfUnreadArticles))) {
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final String _tmpDescription;
                _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                final long _tmpLastUpdateAt;
                _tmpLastUpdateAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
                final String _tmpImageMediumUrl;
                _tmpImageMediumUrl = _cursor.getString(_cursorIndexOfImageMediumUrl);
                final Integer _tmpImageMediumWidth;
                if (_cursor.isNull(_cursorIndexOfImageMediumWidth)) {
                  _tmpImageMediumWidth = null;
                } else {
                  _tmpImageMediumWidth = _cursor.getInt(_cursorIndexOfImageMediumWidth);
                }
                final Integer _tmpImageMediumHeight;
                if (_cursor.isNull(_cursorIndexOfImageMediumHeight)) {
                  _tmpImageMediumHeight = null;
                } else {
                  _tmpImageMediumHeight = _cursor.getInt(_cursorIndexOfImageMediumHeight);
                }
                final String _tmpImageSmallUrl;
                _tmpImageSmallUrl = _cursor.getString(_cursorIndexOfImageSmallUrl);
                final Integer _tmpImageSmallWidth;
                if (_cursor.isNull(_cursorIndexOfImageSmallWidth)) {
                  _tmpImageSmallWidth = null;
                } else {
                  _tmpImageSmallWidth = _cursor.getInt(_cursorIndexOfImageSmallWidth);
                }
                final Integer _tmpImageSmallHeight;
                if (_cursor.isNull(_cursorIndexOfImageSmallHeight)) {
                  _tmpImageSmallHeight = null;
                } else {
                  _tmpImageSmallHeight = _cursor.getInt(_cursorIndexOfImageSmallHeight);
                }
                final Integer _tmpOverlayColor;
                if (_cursor.isNull(_cursorIndexOfOverlayColor)) {
                  _tmpOverlayColor = null;
                } else {
                  _tmpOverlayColor = _cursor.getInt(_cursorIndexOfOverlayColor);
                }
                final Float _tmpOverlayOpacity;
                if (_cursor.isNull(_cursorIndexOfOverlayOpacity)) {
                  _tmpOverlayOpacity = null;
                } else {
                  _tmpOverlayOpacity = _cursor.getFloat(_cursorIndexOfOverlayOpacity);
                }
                final Integer _tmpTextColor;
                if (_cursor.isNull(_cursorIndexOfTextColor)) {
                  _tmpTextColor = null;
                } else {
                  _tmpTextColor = _cursor.getInt(_cursorIndexOfTextColor);
                }
                final int _tmpUnreadArticles;
                _tmpUnreadArticles = _cursor.getInt(_cursorIndexOfUnreadArticles);
                _tmpTopic = new TopicEntity(_tmpId,_tmpDescription,_tmpName,_tmpLastUpdateAt,_tmpImageMediumUrl,_tmpImageMediumWidth,_tmpImageMediumHeight,_tmpImageSmallUrl,_tmpImageSmallWidth,_tmpImageSmallHeight,_tmpOverlayColor,_tmpOverlayOpacity,_tmpTextColor,_tmpUnreadArticles);
              }  else  {
                _tmpTopic = null;
              }
              // The topic is null only for a row whose fourteen topic columns are all NULL;
              // otherwise it is built from the row.
              _item = new TopicWithSubscribedState(_tmpTopic,_tmpIsSubscribed,_tmpPushEnabled,_tmpWebEnabled);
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

  @Override
  public void setTopicSelected(final TopicWithSubscribedState topic, final boolean isSelected) {
    // Unlike the single-statement writes, this wrapper does not call
    // assertNotSuspendingTransaction before beginning.
    __db.beginTransaction();
    try {
      TopicSubscriptionDao.DefaultImpls.setTopicSelected(this, topic, isSelected);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Flowable<List<TopicWithSubscribedState>> getAllTopics() {
    // An unfollowed topic still appears, with is_subscribed 0 and NULL push_notify and web_notify.
    // For example, topics A (followed with push 1, web 0) and B (not followed) give (A, true,
    // true, false) and (B, false, null, null).
    final String _sql = "\n"
            + "        SELECT topic.*, topicFollowed.push_notify, topicFollowed.web_notify,\n"
            + "        CASE WHEN topic.id = topicFollowed.id THEN 1 ELSE 0 END AS is_subscribed\n"
            + "        FROM topics topic LEFT OUTER JOIN topics_followed topicFollowed ON (topic.id = topicFollowed.id)\n"
            + "        ORDER BY name ASC\n"
            + "        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, true, new String[]{"topics","topics_followed"}, new Callable<List<TopicWithSubscribedState>>() {
      @Override
      public List<TopicWithSubscribedState> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
            final int _cursorIndexOfImageMediumUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_medium_url");
            final int _cursorIndexOfImageMediumWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "image_medium_width");
            final int _cursorIndexOfImageMediumHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "image_medium_height");
            final int _cursorIndexOfImageSmallUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_small_url");
            final int _cursorIndexOfImageSmallWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "image_small_width");
            final int _cursorIndexOfImageSmallHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "image_small_height");
            final int _cursorIndexOfOverlayColor = CursorUtil.getColumnIndexOrThrow(_cursor, "overlay_color");
            final int _cursorIndexOfOverlayOpacity = CursorUtil.getColumnIndexOrThrow(_cursor, "overlay_opacity");
            final int _cursorIndexOfTextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "text_color");
            final int _cursorIndexOfUnreadArticles = CursorUtil.getColumnIndexOrThrow(_cursor, "unread_articles");
            final int _cursorIndexOfPushNotify = CursorUtil.getColumnIndexOrThrow(_cursor, "push_notify");
            final int _cursorIndexOfWebNotify = CursorUtil.getColumnIndexOrThrow(_cursor, "web_notify");
            final int _cursorIndexOfIsSubscribed = CursorUtil.getColumnIndexOrThrow(_cursor, "is_subscribed");
            // An empty topics table yields an empty list rather than null.
            final List<TopicWithSubscribedState> _result = new ArrayList<TopicWithSubscribedState>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final TopicWithSubscribedState _item;
              final Boolean _tmpPushEnabled;
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfPushNotify)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfPushNotify);
              }
              _tmpPushEnabled = _tmp == null ? null : _tmp != 0;
              final Boolean _tmpWebEnabled;
              final Integer _tmp_1;
              if (_cursor.isNull(_cursorIndexOfWebNotify)) {
                _tmp_1 = null;
              } else {
                _tmp_1 = _cursor.getInt(_cursorIndexOfWebNotify);
              }
              _tmpWebEnabled = _tmp_1 == null ? null : _tmp_1 != 0;
              final boolean _tmpIsSubscribed;
              final int _tmp_2;
              _tmp_2 = _cursor.getInt(_cursorIndexOfIsSubscribed);
              // 0 from the CASE means the topic has no follow row, so the two Boolean flags read
              // just above are null for such rows.
              _tmpIsSubscribed = _tmp_2 != 0;
              final TopicEntity _tmpTopic;
              // the topic is null only when every one of its columns is null
              if (! (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfDescription) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfUpdatedAt) && _cursor.isNull(_cursorIndexOfImageMediumUrl) && _cursor.isNull(_cursorIndexOfImageMediumWidth) && _cursor.isNull(_cursorIndexOfImageMediumHeight) && _cursor.isNull(_cursorIndexOfImageSmallUrl) && _cursor.isNull(_cursorIndexOfImageSmallWidth) && _cursor.isNull(_cursorIndexOfImageSmallHeight) && _cursor.isNull(_cursorIndexOfOverlayColor) && _cursor.isNull(_cursorIndexOfOverlayOpacity) && _cursor.isNull(_cursorIndexOfTextColor) && _cursor.isNull(_cursorIndexOfUnreadArticles))) {
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final String _tmpDescription;
                _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                final long _tmpLastUpdateAt;
                _tmpLastUpdateAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
                final String _tmpImageMediumUrl;
                _tmpImageMediumUrl = _cursor.getString(_cursorIndexOfImageMediumUrl);
                final Integer _tmpImageMediumWidth;
                if (_cursor.isNull(_cursorIndexOfImageMediumWidth)) {
                  _tmpImageMediumWidth = null;
                } else {
                  _tmpImageMediumWidth = _cursor.getInt(_cursorIndexOfImageMediumWidth);
                }
                final Integer _tmpImageMediumHeight;
                if (_cursor.isNull(_cursorIndexOfImageMediumHeight)) {
                  _tmpImageMediumHeight = null;
                } else {
                  _tmpImageMediumHeight = _cursor.getInt(_cursorIndexOfImageMediumHeight);
                }
                final String _tmpImageSmallUrl;
                _tmpImageSmallUrl = _cursor.getString(_cursorIndexOfImageSmallUrl);
                final Integer _tmpImageSmallWidth;
                if (_cursor.isNull(_cursorIndexOfImageSmallWidth)) {
                  _tmpImageSmallWidth = null;
                } else {
                  _tmpImageSmallWidth = _cursor.getInt(_cursorIndexOfImageSmallWidth);
                }
                final Integer _tmpImageSmallHeight;
                if (_cursor.isNull(_cursorIndexOfImageSmallHeight)) {
                  _tmpImageSmallHeight = null;
                } else {
                  _tmpImageSmallHeight = _cursor.getInt(_cursorIndexOfImageSmallHeight);
                }
                final Integer _tmpOverlayColor;
                if (_cursor.isNull(_cursorIndexOfOverlayColor)) {
                  _tmpOverlayColor = null;
                } else {
                  _tmpOverlayColor = _cursor.getInt(_cursorIndexOfOverlayColor);
                }
                final Float _tmpOverlayOpacity;
                if (_cursor.isNull(_cursorIndexOfOverlayOpacity)) {
                  _tmpOverlayOpacity = null;
                } else {
                  _tmpOverlayOpacity = _cursor.getFloat(_cursorIndexOfOverlayOpacity);
                }
                final Integer _tmpTextColor;
                if (_cursor.isNull(_cursorIndexOfTextColor)) {
                  _tmpTextColor = null;
                } else {
                  _tmpTextColor = _cursor.getInt(_cursorIndexOfTextColor);
                }
                final int _tmpUnreadArticles;
                _tmpUnreadArticles = _cursor.getInt(_cursorIndexOfUnreadArticles);
                _tmpTopic = new TopicEntity(_tmpId,_tmpDescription,_tmpName,_tmpLastUpdateAt,_tmpImageMediumUrl,_tmpImageMediumWidth,_tmpImageMediumHeight,_tmpImageSmallUrl,_tmpImageSmallWidth,_tmpImageSmallHeight,_tmpOverlayColor,_tmpOverlayOpacity,_tmpTextColor,_tmpUnreadArticles);
              }  else  {
                _tmpTopic = null;
              }
              // Every topic row produces one item, so the list length equals the number of topic
              // rows.
              _item = new TopicWithSubscribedState(_tmpTopic,_tmpIsSubscribed,_tmpPushEnabled,_tmpWebEnabled);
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

  @Override
  public void replaceTopicEntries(final List<TopicWithSubscribedState> topics) {
    __db.beginTransaction();
    try {
      TopicSubscriptionDao.DefaultImpls.replaceTopicEntries(this, topics);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insertTopicSubscription(TopicFollowEntity topicFollowedEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Under INSERT OR REPLACE, following an already followed topic overwrites its push and web
      // flags with the entity's values.
      long _result = topicFollowedInsertionAdapter.insertAndReturnId(topicFollowedEntity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertTopicEntries(List<TopicEntity> topics) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One failing row aborts the whole batch, since success is marked only after every row is
      // inserted.
      List<Long> _result = topicInsertionAdapter.insertAndReturnIdsList(topics);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearTopicEntries() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = deleteAllTopicsStatement.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The shared statement is released in finally so the next caller can acquire it even when
      // the delete threw.
      deleteAllTopicsStatement.release(_stmt);
    }
  }

  @Override
  public List<Long> insertTopicSubscriptions(List<TopicFollowEntity> topicFollowedEntities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      List<Long> _result = topicFollowedInsertionAdapter.insertAndReturnIdsList(topicFollowedEntities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void resetTopicSubscriptions(final List<TopicWithSubscribedState> topics) {
    __db.beginTransaction();
    try {
      TopicSubscriptionDao.DefaultImpls.resetTopicSubscriptions(this, topics);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
