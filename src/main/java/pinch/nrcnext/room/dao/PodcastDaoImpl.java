/*
 * Stores podcast episodes in the Podcast table and ad rows in the podcast_ad table through Room,
 * and reads them back. Episodes have two insert paths with identical binding: one keeps an
 * existing row on conflict, the other overwrites it. Each single-statement write asserts it is off
 * the main thread and runs in its own transaction; savePodcast instead wraps the PodcastDao
 * interface's default logic in one outer transaction, so the writes that logic makes nest inside
 * it. Two episode lookups share the same SQL but differ on a missing row: the Single fails with
 * EmptyResultSetException, while the blocking lookup returns null. The ad query returns every ad
 * row for an episode id as a Single list.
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
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Single;

import pinch.nrcnext.room.entity.Episode;
import pinch.nrcnext.room.entity.PodcastAdEntity;

public final class PodcastDaoImpl implements PodcastDao {
  private final RoomDatabase __db;

  /**
   * Episode insert that leaves an existing clashing row untouched (INSERT OR IGNORE).
   */
  private final EntityInsertionAdapter<Episode> __insertionAdapterOfEpisode;

  /**
   * Episode insert that overwrites a clashing row (INSERT OR REPLACE); it binds exactly like the
   * OR IGNORE adapter, so a column change must be made in both.
   */
  private final EntityInsertionAdapter<Episode> __insertionAdapterOfEpisode_1;

  /**
   * Ad-row insert; column pairing is set out at its bind method.
   */
  private final EntityInsertionAdapter<PodcastAdEntity> __insertionAdapterOfPodcastAdEntity;

  /**
   * Shared statement for progress updates, reused through acquire/release.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateProgress;

  /**
   * Shared statement that deletes all ad rows of one podcast_id.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAds;

  public PodcastDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEpisode = new EntityInsertionAdapter<Episode>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `Podcast` (`podcast_id`,`podcast_title`,`podcast_description`,`podcast_image`,`podcast_image_small`,`podcast_audio_url`,`podcast_duration`,`podcast_series_id`,`podcast_series_title`,`podcast_progress`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Episode value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDescription());
        }
        if (value.getImage() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getImage());
        }
        if (value.getImageSmall() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getImageSmall());
        }
        if (value.getAudioUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAudioUrl());
        }
        // Duration and progress are boxed Longs, so null is stored as NULL; the readers check
        // isNull to restore the null.
        if (value.getDuration() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getDuration());
        }
        if (value.getSeriesId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSeriesId());
        }
        if (value.getSeriesTitle() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getSeriesTitle());
        }
        if (value.getProgress() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getProgress());
        }
      }
    };
    this.__insertionAdapterOfEpisode_1 = new EntityInsertionAdapter<Episode>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `Podcast` (`podcast_id`,`podcast_title`,`podcast_description`,`podcast_image`,`podcast_image_small`,`podcast_audio_url`,`podcast_duration`,`podcast_series_id`,`podcast_series_title`,`podcast_progress`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Episode value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDescription());
        }
        if (value.getImage() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getImage());
        }
        if (value.getImageSmall() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getImageSmall());
        }
        if (value.getAudioUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAudioUrl());
        }
        if (value.getDuration() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getDuration());
        }
        if (value.getSeriesId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSeriesId());
        }
        if (value.getSeriesTitle() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getSeriesTitle());
        }
        if (value.getProgress() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getProgress());
        }
      }
    };
    this.__insertionAdapterOfPodcastAdEntity = new EntityInsertionAdapter<PodcastAdEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a bound 0 into NULL for the id column, so 0 is never stored as an id;
        // a non-zero value is written as the id and, under OR REPLACE, overwrites any row with
        // that id.
        return "INSERT OR REPLACE INTO `podcast_ad` (`id`,`podcast_id`,`ad_id`,`segment`,`position`,`duration`,`mp3`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PodcastAdEntity value) {
        // Property-to-column pairing: offset to id, length to segment, rate to duration, label to
        // mp3. The reader in observeEpisodes maps the same columns back, so both sides must change
        // together.
        stmt.bindLong(1, value.getOffset());
        if (value.getPodcastId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPodcastId());
        }
        if (value.getAdId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAdId());
        }
        stmt.bindLong(4, value.getLength());
        stmt.bindLong(5, value.getPosition());
        if (value.getRate() == null) {
          stmt.bindNull(6);
        } else {
          // Rate is a boxed Double bound as REAL; null becomes NULL.
          stmt.bindDouble(6, value.getRate());
        }
        if (value.getLabel() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getLabel());
        }
      }
    };
    this.__preparedStmtOfUpdateProgress = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE Podcast SET podcast_progress = ? WHERE podcast_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAds = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The leading and trailing whitespace in this SQL does not affect it.
        final String _query = "\n        DELETE FROM podcast_ad\n        WHERE podcast_id = ?\n    ";
        return _query;
      }
    };
  }

  /**
   * Uses the OR IGNORE adapter. When an existing row blocks the insert, nothing changes and Room
   * reports -1 instead of a rowid.
   */
  @Override
  public long insertPodcastOrIgnore(final Episode podcast) {
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfEpisode.insertAndReturnId(podcast);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Uses the OR REPLACE adapter, so an existing episode with a clashing key is replaced by this
   * one in full, including its progress value.
   */
  @Override
  public long insertPodcast(final Episode podcast) {
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfEpisode_1.insertAndReturnId(podcast);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Writes a PodcastAdEntity row into podcast_ad and returns its rowid.
   */
  @Override
  public long insertPodcastAd(final PodcastAdEntity podcastAdEntity) {
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      // With a non-zero offset equal to an existing id, the old ad row is removed and this one
      // takes its place.
      long _result = __insertionAdapterOfPodcastAdEntity.insertAndReturnId(podcastAdEntity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Has no main-thread assertion of its own. Transactions opened by the methods the default logic
   * calls nest inside this one; if that logic throws, setTransactionSuccessful is skipped and all
   * of its writes roll back together.
   */
  @Override
  public void savePodcast(final Episode podcast) {
    __db.beginTransaction();
    try {
      // Runs the interface's default implementation inside one transaction.
      PodcastDao.DefaultImpls.savePodcast(PodcastDaoImpl.this, podcast);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Writes progress into podcast_progress for the matching podcast_id. A null id matches no row.
   */
  @Override
  public void updatePodcastProgress(final String podcastId, final long progress) {
    __db.assertNotMainThread();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateProgress.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, progress);
    _argIndex = 2;
    if (podcastId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, podcastId);
    }
    __db.beginTransaction();
    try {
      // The affected-row count is discarded, so callers cannot tell whether any row matched.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateProgress.release(_stmt);
    }
  }

  /**
   * Removes every podcast_ad row with this podcast_id; a null id binds NULL and deletes nothing.
   */
  @Override
  public void deletePodcastAds(final String id) {
    __db.assertNotMainThread();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAds.acquire();
    int _argIndex = 1;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAds.release(_stmt);
    }
  }

  /**
   * Looks up an Episode by podcast_id, binding the argument as given. RxRoom.createSingle runs the
   * query when subscribed, and the bound query is kept until the Callable is garbage-collected.
   */
  @Override
  public Single<Episode> observePodcastByUrl(final String podcastUrl) {
    final String _sql = "SELECT * FROM Podcast WHERE podcast_id=? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (podcastUrl == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, podcastUrl);
    }
    return RxRoom.createSingle(new Callable<Episode>() {
      @Override
      public Episode call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfPodcastId = CursorUtil.getColumnIndexOrThrow(_cursor, "podcast_id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "podcast_title");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "podcast_description");
          final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "podcast_image");
          final int _cursorIndexOfImageSmall = CursorUtil.getColumnIndexOrThrow(_cursor, "podcast_image_small");
          final int _cursorIndexOfAudioUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "podcast_audio_url");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "podcast_duration");
          final int _cursorIndexOfSeriesId = CursorUtil.getColumnIndexOrThrow(_cursor, "podcast_series_id");
          final int _cursorIndexOfSeriesTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "podcast_series_title");
          final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "podcast_progress");
          final Episode _result;
          if(_cursor.moveToFirst()) {
            final String _tmpPodcastId;
            _tmpPodcastId = _cursor.getString(_cursorIndexOfPodcastId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final String _tmpImage;
            _tmpImage = _cursor.getString(_cursorIndexOfImage);
            final String _tmpImageSmall;
            _tmpImageSmall = _cursor.getString(_cursorIndexOfImageSmall);
            final String _tmpAudioUrl;
            _tmpAudioUrl = _cursor.getString(_cursorIndexOfAudioUrl);
            final Long _tmpDuration;
            // isNull is checked before getLong so that a NULL duration becomes null and not
            // whatever getLong yields for NULL; progress below is handled the same way.
            if (_cursor.isNull(_cursorIndexOfDuration)) {
              _tmpDuration = null;
            } else {
              _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
            }
            final String _tmpSeriesId;
            _tmpSeriesId = _cursor.getString(_cursorIndexOfSeriesId);
            final String _tmpSeriesTitle;
            _tmpSeriesTitle = _cursor.getString(_cursorIndexOfSeriesTitle);
            final Long _tmpProgress;
            if (_cursor.isNull(_cursorIndexOfProgress)) {
              _tmpProgress = null;
            } else {
              _tmpProgress = _cursor.getLong(_cursorIndexOfProgress);
            }
            _result = new Episode(_tmpPodcastId,_tmpTitle,_tmpDescription,_tmpImage,_tmpImageSmall,_tmpAudioUrl,_tmpDuration,_tmpSeriesId,_tmpSeriesTitle,_tmpProgress);
          } else {
            _result = null;
          }
          // A Single cannot emit null, so a missing row is reported as an EmptyResultSetException
          // error that includes the SQL.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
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
   * Returns every ad row with this podcast_id. No match gives an empty list, which the Single
   * emits as a value, not an error.
   */
  @Override
  public Single<List<PodcastAdEntity>> observeEpisodes(final String podcastUrl) {
    final String _sql = "SELECT * FROM podcast_ad WHERE podcast_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (podcastUrl == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, podcastUrl);
    }
    return RxRoom.createSingle(new Callable<List<PodcastAdEntity>>() {
      @Override
      public List<PodcastAdEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The id column is read into offset, mirroring the insert pairing (segment to length,
          // duration to rate, mp3 to label).
          final int _cursorIndexOfOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfPodcastId = CursorUtil.getColumnIndexOrThrow(_cursor, "podcast_id");
          final int _cursorIndexOfAdId = CursorUtil.getColumnIndexOrThrow(_cursor, "ad_id");
          final int _cursorIndexOfLength = CursorUtil.getColumnIndexOrThrow(_cursor, "segment");
          final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
          final int _cursorIndexOfRate = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "mp3");
          final List<PodcastAdEntity> _result = new ArrayList<PodcastAdEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PodcastAdEntity _item;
            final long _tmpOffset;
            _tmpOffset = _cursor.getLong(_cursorIndexOfOffset);
            final String _tmpPodcastId;
            _tmpPodcastId = _cursor.getString(_cursorIndexOfPodcastId);
            final String _tmpAdId;
            _tmpAdId = _cursor.getString(_cursorIndexOfAdId);
            final int _tmpLength;
            _tmpLength = _cursor.getInt(_cursorIndexOfLength);
            final int _tmpPosition;
            _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
            final Double _tmpRate;
            // The duration column may be NULL, so rate stays a boxed Double.
            if (_cursor.isNull(_cursorIndexOfRate)) {
              _tmpRate = null;
            } else {
              _tmpRate = _cursor.getDouble(_cursorIndexOfRate);
            }
            final String _tmpLabel;
            _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
            _item = new PodcastAdEntity(_tmpOffset,_tmpPodcastId,_tmpAdId,_tmpLength,_tmpPosition,_tmpRate,_tmpLabel);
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

  /**
   * Blocking version of observePodcastByUrl that returns null instead of failing when no row
   * matches. Because the query runs only once here, the pooled statement is released in finally
   * rather than left to a finalizer.
   */
  @Override
  public Episode findPodcastByUrl(final String podcastUrl) {
    final String _sql = "SELECT * FROM Podcast WHERE podcast_id=? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (podcastUrl == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, podcastUrl);
    }
    // The argument is bound before this check, but no query runs until the check passes.
    __db.assertNotMainThread();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPodcastId = CursorUtil.getColumnIndexOrThrow(_cursor, "podcast_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "podcast_title");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "podcast_description");
      final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "podcast_image");
      final int _cursorIndexOfImageSmall = CursorUtil.getColumnIndexOrThrow(_cursor, "podcast_image_small");
      final int _cursorIndexOfAudioUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "podcast_audio_url");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "podcast_duration");
      final int _cursorIndexOfSeriesId = CursorUtil.getColumnIndexOrThrow(_cursor, "podcast_series_id");
      final int _cursorIndexOfSeriesTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "podcast_series_title");
      final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "podcast_progress");
      final Episode _result;
      if(_cursor.moveToFirst()) {
        final String _tmpPodcastId;
        _tmpPodcastId = _cursor.getString(_cursorIndexOfPodcastId);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        final String _tmpImage;
        _tmpImage = _cursor.getString(_cursorIndexOfImage);
        final String _tmpImageSmall;
        _tmpImageSmall = _cursor.getString(_cursorIndexOfImageSmall);
        final String _tmpAudioUrl;
        _tmpAudioUrl = _cursor.getString(_cursorIndexOfAudioUrl);
        final Long _tmpDuration;
        if (_cursor.isNull(_cursorIndexOfDuration)) {
          _tmpDuration = null;
        } else {
          _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        }
        final String _tmpSeriesId;
        _tmpSeriesId = _cursor.getString(_cursorIndexOfSeriesId);
        final String _tmpSeriesTitle;
        _tmpSeriesTitle = _cursor.getString(_cursorIndexOfSeriesTitle);
        final Long _tmpProgress;
        if (_cursor.isNull(_cursorIndexOfProgress)) {
          _tmpProgress = null;
        } else {
          _tmpProgress = _cursor.getLong(_cursorIndexOfProgress);
        }
        _result = new Episode(_tmpPodcastId,_tmpTitle,_tmpDescription,_tmpImage,_tmpImageSmall,_tmpAudioUrl,_tmpDuration,_tmpSeriesId,_tmpSeriesTitle,_tmpProgress);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Runs after the cursor is closed, returning the query object to Room's pool even if reading
      // the row threw.
      _statement.release();
    }
  }
}
