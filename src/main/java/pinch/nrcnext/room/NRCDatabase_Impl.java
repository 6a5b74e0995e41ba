/*
 * Builds and serves the app's Room database: a concrete NRCDatabase that creates, checks, migrates
 * and empties twenty SQLite tables and hands out one lazily built DAO object per accessor. Room
 * calls createOpenHelper while setting the database up, and the returned helper drives the
 * Delegate callbacks: they create tables on a new file, drop them on a destructive migration,
 * switch on foreign keys and change tracking on open, and compare each table with its expected
 * layout. The same twenty table names recur in createAllTables, dropAllTables, clearAllTables and
 * createInvalidationTracker, so they must change together.
 */
package pinch.nrcnext.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import pinch.nrcnext.room.dao.ArticleDao;
import pinch.nrcnext.room.dao.ArticleDaoImpl;
import pinch.nrcnext.room.dao.CategoryDao;
import pinch.nrcnext.room.dao.FavoriteDao;
import pinch.nrcnext.room.dao.FavoriteDaoImpl;
import pinch.nrcnext.room.dao.FeedDao;
import pinch.nrcnext.room.dao.FeedProductDaoImpl;
import pinch.nrcnext.room.dao.FeedSectionDaoImpl;
import pinch.nrcnext.room.dao.FolderDao;
import pinch.nrcnext.room.dao.FolderDaoImpl;
import pinch.nrcnext.room.dao.HistoryDaoImpl;
import pinch.nrcnext.room.dao.HistoryWeeksDaoImpl;
import pinch.nrcnext.room.dao.HtmlDao;
import pinch.nrcnext.room.dao.IssueDao;
import pinch.nrcnext.room.dao.IssueFileDaoImpl;
import pinch.nrcnext.room.dao.NewsDaoImpl;
import pinch.nrcnext.room.dao.PageDao;
import pinch.nrcnext.room.dao.PodcastDao;
import pinch.nrcnext.room.dao.PodcastDaoImpl;
import pinch.nrcnext.room.dao.SectionDao;
import pinch.nrcnext.room.dao.SettingsDao;
import pinch.nrcnext.room.dao.TopicDao;
import pinch.nrcnext.room.dao.TopicSubscriptionDao;
import pinch.nrcnext.room.dao.TopicSubscriptionDaoImpl;
import pinch.nrcnext.room.dao.WeekDao;
import pinch.nrcnext.room.dao.WhatsNewDaoImpl;

public final class NRCDatabase_Impl extends NRCDatabase {
    /**
     * Holds what issueFileDao() builds, an IssueFileDaoImpl typed as SettingsDao, and is null
     * until the first call. volatile lets the unlocked read in the getter see either null or a
     * fully constructed instance, never a half-built one.
     */
    private volatile SettingsDao _issueFileDao;

    /**
     * Written only inside favoriteDao(), which stores a FavoriteDaoImpl here on first use.
     */
    private volatile FavoriteDao _favoriteDao;

    /**
     * Written only by sectionDao(), which stores an HtmlDao here; volatile for the same unlocked
     * first read that every getter in this class relies on.
     */
    private volatile SectionDao _sectionDao;

    /**
     * Backs feedDao(), which stores a FeedProductDaoImpl here under the IssueDao type.
     */
    private volatile IssueDao _feedDao;

    /**
     * Backs newsDao(), holding a NewsDaoImpl under the CategoryDao type once built.
     */
    private volatile CategoryDao _newsDao;

    /**
     * Backs whatsNewDao(), holding a WhatsNewDaoImpl under the PageDao type once built.
     */
    private volatile PageDao _whatsNewDao;

    /**
     * Backs sectionsDao(), holding a FeedSectionDaoImpl under the FeedDao type once built.
     */
    private volatile FeedDao _sectionsDao;

    /**
     * Backs podcastDao(); null until its first call creates a PodcastDaoImpl.
     */
    private volatile PodcastDao _podcastDao;

    /**
     * Backs folderDao(); null until its first call creates a FolderDaoImpl.
     */
    private volatile FolderDao _folderDao;

    /**
     * Backs topicDao(), which stores an ArticleDaoImpl here under the TopicDao type.
     */
    private volatile TopicDao _topicDao;

    /**
     * Backs topicSubscriptionDao(); null until its first call creates a TopicSubscriptionDaoImpl.
     */
    private volatile TopicSubscriptionDao _topicSubscriptionDao;

    /**
     * Backs weekDao(), which stores a HistoryWeeksDaoImpl here under the WeekDao type.
     */
    private volatile WeekDao _weekDao;

    /**
     * Backs articleDao(), which stores a HistoryDaoImpl here under the ArticleDao type.
     */
    private volatile ArticleDao _articleDao;

    /**
     * Returns the single HtmlDao for this database through double-checked locking, the pattern
     * every DAO getter in this class repeats. After the first call a lock-free read serves every
     * caller, and only callers that arrive while the field is still null compete for the monitor.
     */
    @Override
    public SectionDao sectionDao() {
        // Fast path: once set, the field is never written again, so reading it without the lock is
        // enough, and volatile guarantees the object behind it is fully initialised.
        if(_sectionDao != null) {
            return _sectionDao;
        } else {
            // Locks on the database instance itself, so all thirteen getters share one monitor;
            // two threads building different DAOs at the same moment briefly wait on each other.
            synchronized (this) {
                // The second check is required because two threads can both see null at the first
                // check. Without this test each would construct its own HtmlDao, and one caller
                // would keep an instance the field no longer holds.
                if(_sectionDao == null) {
                    // The DAO is handed this database object and is built at most once per
                    // database instance.
                    _sectionDao = new HtmlDao(this);
                }
                // Returning the field inside the lock gives a thread that lost the race the
                // instance the winning thread stored.
                return _sectionDao;
            }
        }
    }

    /**
     * Same lazy pattern as sectionDao(); yields the single IssueFileDaoImpl, exposed as
     * SettingsDao.
     */
    @Override
    public SettingsDao issueFileDao() {
        if(_issueFileDao != null) {
            return _issueFileDao;
        } else {
            synchronized (this) {
                // Checked again under the lock for the race described at sectionDao().
                if(_issueFileDao == null) {
                    _issueFileDao = new IssueFileDaoImpl(this);
                }
                return _issueFileDao;
            }
        }
    }

    /**
     * Lazily creates the single ArticleDaoImpl that callers receive as their TopicDao; later calls
     * return that same object.
     */
    @Override
    public TopicDao topicDao() {
        if(_topicDao != null) {
            return _topicDao;
        } else {
            synchronized (this) {
                if(_topicDao == null) {
                    _topicDao = new ArticleDaoImpl(this);
                }
                return _topicDao;
            }
        }
    }

    /**
     * Lazily creates and then reuses one NewsDaoImpl, exposed as CategoryDao.
     */
    @Override
    public CategoryDao newsDao() {
        if(_newsDao != null) {
            return _newsDao;
        } else {
            synchronized (this) {
                if(_newsDao == null) {
                    _newsDao = new NewsDaoImpl(this);
                }
                return _newsDao;
            }
        }
    }

    /**
     * Lazily creates and then reuses one PodcastDaoImpl.
     */
    @Override
    public PodcastDao podcastDao() {
        if(_podcastDao != null) {
            return _podcastDao;
        } else {
            synchronized (this) {
                if(_podcastDao == null) {
                    _podcastDao = new PodcastDaoImpl(this);
                }
                return _podcastDao;
            }
        }
    }

    /**
     * Lazily creates and then reuses one FeedSectionDaoImpl, exposed as FeedDao.
     */
    @Override
    public FeedDao sectionsDao() {
        if(_sectionsDao != null) {
            return _sectionsDao;
        } else {
            synchronized (this) {
                if(_sectionsDao == null) {
                    _sectionsDao = new FeedSectionDaoImpl(this);
                }
                return _sectionsDao;
            }
        }
    }

    /**
     * Lazily creates and then reuses one TopicSubscriptionDaoImpl.
     */
    @Override
    public TopicSubscriptionDao topicSubscriptionDao() {
        if(_topicSubscriptionDao != null) {
            return _topicSubscriptionDao;
        } else {
            synchronized (this) {
                if(_topicSubscriptionDao == null) {
                    _topicSubscriptionDao = new TopicSubscriptionDaoImpl(this);
                }
                return _topicSubscriptionDao;
            }
        }
    }

    /**
     * Lazily creates and then reuses one HistoryWeeksDaoImpl, exposed as WeekDao.
     */
    @Override
    public WeekDao weekDao() {
        if(_weekDao != null) {
            return _weekDao;
        } else {
            synchronized (this) {
                if(_weekDao == null) {
                    _weekDao = new HistoryWeeksDaoImpl(this);
                }
                return _weekDao;
            }
        }
    }

    /**
     * Lazily creates and then reuses one WhatsNewDaoImpl, exposed as PageDao.
     */
    @Override
    public PageDao whatsNewDao() {
        if(_whatsNewDao != null) {
            return _whatsNewDao;
        } else {
            synchronized (this) {
                if(_whatsNewDao == null) {
                    _whatsNewDao = new WhatsNewDaoImpl(this);
                }
                return _whatsNewDao;
            }
        }
    }

    /**
     * Empties every table in one transaction. Foreign keys are checked only at commit, so the
     * order of the deletes does not matter.
     */
    @Override
    public void clearAllTables() {
        // Room's check throws when this runs on the main thread, unless the builder allowed
        // main-thread queries; emptying twenty tables and the VACUUM below are blocking disk work.
        super.assertNotMainThread();
        // Taken before the try, so the finally block never runs with _db unassigned; if getting
        // the database fails, no transaction has begun and there is nothing to end.
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // Begins through RoomDatabase rather than on _db directly, so Room's own transaction
            // handling sees these deletes and can tell observers of the tables after the
            // transaction ends.
            super.beginTransaction();
            _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
            // One unconditional DELETE per table, matching the twenty names in createAllTables; a
            // table added to the schema but not listed here would keep its rows after a clear.
            _db.execSQL("DELETE FROM `IssueFile`");
            _db.execSQL("DELETE FROM `Favorite`");
            // Deleting HtmlIssue rows also cascades to HtmlSection and then to HtmlArticle through
            // their ON DELETE CASCADE keys. Cascade actions run at once even while checks are
            // deferred, so the two deletes below remove only rows the cascade did not reach.
            _db.execSQL("DELETE FROM `HtmlIssue`");
            _db.execSQL("DELETE FROM `HtmlArticle`");
            _db.execSQL("DELETE FROM `HtmlSection`");
            _db.execSQL("DELETE FROM `Feed`");
            // Product rows tied to a Feed row are already gone through their cascade key; this
            // DELETE removes any rows that remain.
            _db.execSQL("DELETE FROM `Product`");
            // News refers to FeedSections with NO ACTION rather than a cascade, so removing
            // sections never removes news rows, and this explicit DELETE is what empties News.
            _db.execSQL("DELETE FROM `News`");
            _db.execSQL("DELETE FROM `WhatsNew`");
            _db.execSQL("DELETE FROM `FeedSections`");
            _db.execSQL("DELETE FROM `Podcast`");
            _db.execSQL("DELETE FROM `podcast_ad`");
            _db.execSQL("DELETE FROM `folders`");
            _db.execSQL("DELETE FROM `favouriteFolders`");
            _db.execSQL("DELETE FROM `MyArticle`");
            _db.execSQL("DELETE FROM `TopicsToArticles`");
            _db.execSQL("DELETE FROM `topics`");
            _db.execSQL("DELETE FROM `topics_followed`");
            _db.execSQL("DELETE FROM `history_weeks`");
            _db.execSQL("DELETE FROM `history`");
            // Reached only when every DELETE succeeded; if one throws, endTransaction rolls all of
            // them back and the tables keep their earlier contents.
            super.setTransactionSuccessful();
        } finally {
            // Commits or rolls back; it comes first in the finally block because the checkpoint
            // and VACUUM below need the transaction closed.
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM fails inside a transaction, so it is skipped when the caller had an outer
            // transaction open and endTransaction only closed the nested level.
            if (!_db.inTransaction()) {
                // Rebuilds the file so the pages the deletes freed are given back to the file
                // system.
                _db.execSQL("VACUUM");
            }
        }
    }

    /**
     * Names the tables Room may watch; the invalidation tracker tells registered observers when
     * writes touch any of them.
     */
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Empty because none of the tables is an FTS table whose shadow tables would need mapping
        // back to it.
        final HashMap<String, String> shadowTablesMap = new HashMap<String, String>(0);
        // Empty because the schema defines no views, so no view needs expanding into its base
        // tables.
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // The twenty names must match createAllTables; registering an observer for a table not
        // named here fails in Room, and a table left out of this list would never report changes.
        return new InvalidationTracker(this, shadowTablesMap, _viewTables, "IssueFile","Favorite","HtmlIssue","HtmlArticle","HtmlSection","Feed","Product","News","WhatsNew","FeedSections","Podcast","podcast_ad","folders","favouriteFolders","MyArticle","TopicsToArticles","topics","topics_followed","history_weeks","history");
    }

    /**
     * Builds the SupportSQLiteOpenHelper that opens the database file; the wrapped RoomOpenHelper
     * decides whether to create, migrate or validate, and the Delegate below supplies the
     * schema-specific steps.
     */
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // 18 is the schema version: a file stored at another version goes through the configured
        // migrations, or through dropAllTables followed by createAllTables when Room may fall back
        // destructively. The two strings closing this call are the hashes Room compares with the
        // one stored in room_master_table.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(18) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Runs on a new, empty file, and IF NOT EXISTS keeps a repeated run from failing
                // on tables already present. Column types, NOT NULL flags and key order here must
                // agree with onValidateSchema, which rejects any difference after a migration.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `IssueFile` (`date` TEXT NOT NULL, `path` TEXT NOT NULL, `preview` TEXT NOT NULL, `didOpen` INTEGER NOT NULL, `download_date` INTEGER NOT NULL, PRIMARY KEY(`date`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Favorite` (`id` TEXT NOT NULL, `date` TEXT, `page_frame_id` TEXT, `article_id` INTEGER, `title` TEXT, `section` TEXT, `url` TEXT, `urn` TEXT, `image_url` TEXT, `date_added` INTEGER NOT NULL, `is_synced` INTEGER NOT NULL, `article_abstract` TEXT, PRIMARY KEY(`id`))");
                // Plain, non-unique indexes on article_id and is_synced; onValidateSchema lists
                // them too, since a missing index counts as a mismatch.
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_Favorite_article_id` ON `Favorite` (`article_id`)");
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_Favorite_is_synced` ON `Favorite` (`is_synced`)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `HtmlIssue` (`date` TEXT NOT NULL, PRIMARY KEY(`date`))");
                // AUTOINCREMENT makes SQLite hand out ever-increasing keys and never reuse one
                // from a deleted row. Deleting an HtmlSection row removes its HtmlArticle rows,
                // but only while foreign_keys is on, which onOpen sets.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `HtmlArticle` (`articlePrimaryKey` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sectionKey` INTEGER NOT NULL, `id` TEXT NOT NULL, `pageId` TEXT NOT NULL, `title` TEXT NOT NULL, `html` TEXT NOT NULL, FOREIGN KEY(`sectionKey`) REFERENCES `HtmlSection`(`sectionPrimaryKey`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_HtmlArticle_sectionKey` ON `HtmlArticle` (`sectionKey`)");
                // Sections hang off HtmlIssue by issueDate, so deleting an issue cascades through
                // its sections to their articles: an issue with two sections of three articles
                // each takes 2 + 6 = 8 dependent rows with it.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `HtmlSection` (`sectionPrimaryKey` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `issueDate` TEXT NOT NULL, `id` TEXT NOT NULL, `title` TEXT NOT NULL, FOREIGN KEY(`issueDate`) REFERENCES `HtmlIssue`(`date`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // An index on the foreign key column lets SQLite find child rows without scanning
                // the whole table when a parent row is deleted or checked.
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_HtmlSection_issueDate` ON `HtmlSection` (`issueDate`)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Feed` (`issueDate` TEXT NOT NULL, `kiosk_preview_768` TEXT NOT NULL, `revision` INTEGER NOT NULL, `assets` TEXT NOT NULL, `has_access` INTEGER NOT NULL, PRIMARY KEY(`issueDate`))");
                // Composite key: one row per product per issue date, so a product_id may recur
                // across dates but not within one; the rows go with their Feed row through the
                // cascade.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Product` (`date` TEXT NOT NULL, `product_id` TEXT NOT NULL, `amount` INTEGER NOT NULL, `free` INTEGER NOT NULL, PRIMARY KEY(`date`, `product_id`), FOREIGN KEY(`date`) REFERENCES `Feed`(`issueDate`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_Product_date` ON `Product` (`date`)");
                // News is keyed by section_label plus article_id, while its link to FeedSections
                // uses the separate, nullable feed_section_label. SQLite skips the check for rows
                // where that column is NULL, and NO ACTION on delete means a section still
                // referenced cannot be deleted while checks are immediate.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `News` (`feed_section_label` TEXT, `section_label` TEXT NOT NULL, `article_id` INTEGER NOT NULL, `article_published_at` INTEGER, `article_type` TEXT, `label` TEXT, `headline` TEXT NOT NULL, `teaser` TEXT, `full_url` TEXT NOT NULL, `urn` TEXT, `image_medium_url` TEXT, `image_width` INTEGER, `image_height` INTEGER, `position` INTEGER NOT NULL, `theme` TEXT, `podcast_id` TEXT, `podcast_duration` INTEGER, PRIMARY KEY(`section_label`, `article_id`), FOREIGN KEY(`feed_section_label`) REFERENCES `FeedSections`(`label`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `WhatsNew` (`page` INTEGER NOT NULL, `seen` INTEGER NOT NULL, `show_after` INTEGER NOT NULL, PRIMARY KEY(`page`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `FeedSections` (`label` TEXT NOT NULL, `href` TEXT NOT NULL, `url` TEXT, `sectionType` INTEGER NOT NULL, PRIMARY KEY(`label`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Podcast` (`podcast_id` TEXT NOT NULL, `podcast_title` TEXT, `podcast_description` TEXT, `podcast_image` TEXT, `podcast_image_small` TEXT, `podcast_audio_url` TEXT, `podcast_duration` INTEGER, `podcast_series_id` TEXT, `podcast_series_title` TEXT, `podcast_progress` INTEGER, PRIMARY KEY(`podcast_id`))");
                // Ad rows carry their own AUTOINCREMENT id and no foreign key, so nothing in the
                // database ties podcast_id to a Podcast row.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `podcast_ad` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `podcast_id` TEXT NOT NULL, `ad_id` TEXT NOT NULL, `segment` INTEGER NOT NULL, `position` INTEGER NOT NULL, `duration` REAL, `mp3` TEXT)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `folders` (`name` TEXT NOT NULL, `startColor` INTEGER, `endColor` INTEGER, PRIMARY KEY(`name`))");
                // Links articles to folders by article_id and folder_name without foreign keys, so
                // deleting a folders row does not by itself touch these rows.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `favouriteFolders` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `article_id` TEXT, `folder_name` TEXT)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `MyArticle` (`article_id` INTEGER NOT NULL, `published_at` INTEGER NOT NULL, `headline` TEXT NOT NULL, `image_medium_url` TEXT, `image_width` INTEGER, `image_height` INTEGER, `item_type` TEXT, `label` TEXT, `section_label` TEXT, `slug` TEXT, `teaser` TEXT, `url` TEXT, `is_podcast` INTEGER NOT NULL, PRIMARY KEY(`article_id`))");
                // Join table between articles and topics; the two-column key stops the same pair
                // from being stored twice, and with no foreign keys either side may be absent.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `TopicsToArticles` (`article_id` INTEGER NOT NULL, `topic_id` INTEGER NOT NULL, PRIMARY KEY(`article_id`, `topic_id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `topics` (`id` INTEGER NOT NULL, `description` TEXT, `name` TEXT, `updated_at` INTEGER NOT NULL, `image_medium_url` TEXT, `image_medium_width` INTEGER, `image_medium_height` INTEGER, `image_small_url` TEXT, `image_small_width` INTEGER, `image_small_height` INTEGER, `overlay_color` INTEGER, `overlay_opacity` REAL, `text_color` INTEGER, `unread_articles` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `topics_followed` (`id` INTEGER NOT NULL, `push_notify` INTEGER NOT NULL, `web_notify` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // Keyed by day alone, so each day value appears once with its week, year and
                // count.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `history_weeks` (`day` INTEGER NOT NULL, `week` INTEGER NOT NULL, `year` INTEGER NOT NULL, `count` INTEGER NOT NULL, PRIMARY KEY(`day`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `history` (`article_id` INTEGER NOT NULL, `headline` TEXT NOT NULL, `history_date` INTEGER NOT NULL, `published_at` INTEGER NOT NULL, `image_url` TEXT, `label` TEXT, `slug` TEXT, `teaser` TEXT, `url` TEXT NOT NULL, PRIMARY KEY(`article_id`))");
                // Room's bookkeeping table, holding the identity hash of the schema that wrote
                // this file.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row 42 is the fixed row Room reads on open; its hash must match the one passed
                // to RoomOpenHelper, or Room refuses to open the file as belonging to another
                // schema. INSERT OR REPLACE overwrites any earlier row.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5576b914031b0a66679b8d5ff9bba78b')");
            }

            // Called during a destructive migration to wipe the schema before createAllTables
            // rebuilds it, so all stored data is lost; room_master_table stays and is rewritten by
            // createAllTables.
            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Dropping a table also drops its indexes, so no DROP INDEX is needed; IF EXISTS
                // keeps older files that lack some tables from failing.
                _db.execSQL("DROP TABLE IF EXISTS `IssueFile`");
                _db.execSQL("DROP TABLE IF EXISTS `Favorite`");
                _db.execSQL("DROP TABLE IF EXISTS `HtmlIssue`");
                _db.execSQL("DROP TABLE IF EXISTS `HtmlArticle`");
                _db.execSQL("DROP TABLE IF EXISTS `HtmlSection`");
                _db.execSQL("DROP TABLE IF EXISTS `Feed`");
                _db.execSQL("DROP TABLE IF EXISTS `Product`");
                _db.execSQL("DROP TABLE IF EXISTS `News`");
                _db.execSQL("DROP TABLE IF EXISTS `WhatsNew`");
                _db.execSQL("DROP TABLE IF EXISTS `FeedSections`");
                _db.execSQL("DROP TABLE IF EXISTS `Podcast`");
                _db.execSQL("DROP TABLE IF EXISTS `podcast_ad`");
                _db.execSQL("DROP TABLE IF EXISTS `folders`");
                _db.execSQL("DROP TABLE IF EXISTS `favouriteFolders`");
                _db.execSQL("DROP TABLE IF EXISTS `MyArticle`");
                _db.execSQL("DROP TABLE IF EXISTS `TopicsToArticles`");
                _db.execSQL("DROP TABLE IF EXISTS `topics`");
                _db.execSQL("DROP TABLE IF EXISTS `topics_followed`");
                _db.execSQL("DROP TABLE IF EXISTS `history_weeks`");
                _db.execSQL("DROP TABLE IF EXISTS `history`");
                // The callback list can be null when none were supplied, hence the guard; each
                // registered callback is told after the drops so it can react to the lost data.
                if (mCallbacks != null) {
                    // The size is read once and an index loop runs the callbacks in registration
                    // order.
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            // RoomOpenHelper calls this once the tables of a new database exist; it only forwards
            // the event to registered callbacks.
            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            // Runs on every open, after any create or migration step has finished.
            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // Stores the live database on RoomDatabase first, so code run from the callbacks
                // below can already use it.
                mDatabase = _db;
                // SQLite leaves foreign key enforcement off by default; without this line the
                // CASCADE and NO ACTION rules in the schema would be ignored.
                _db.execSQL("PRAGMA foreign_keys = ON");
                // Uses this open connection to set up change tracking for the tables named in
                // createInvalidationTracker.
                internalInitInvalidationTracker(_db);
                // Registered callbacks run last, with foreign keys and tracking already in force.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            // Runs before migrations and removes the triggers Room keeps for syncing FTS tables;
            // createAllTables defines no FTS table, so none of its own exist to remove.
            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                DBUtil.dropFtsSyncTriggers(_db);
            }

            // Compares every expected table layout with the one found in the database.
            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Each block builds the expected TableInfo for one table, reads the actual one
                // with TableInfo.read, and returns at the first mismatch, so a failed result names
                // one table only. In a Column the third argument is the NOT NULL flag and the
                // fourth the 1-based position in the primary key, with 0 meaning not part of it.
                final HashMap<String, TableInfo.Column> _columnsIssueFile = new HashMap<String, TableInfo.Column>(5);
                _columnsIssueFile.put("date", new TableInfo.Column("date", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsIssueFile.put("path", new TableInfo.Column("path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsIssueFile.put("preview", new TableInfo.Column("preview", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsIssueFile.put("didOpen", new TableInfo.Column("didOpen", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsIssueFile.put("download_date", new TableInfo.Column("download_date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysIssueFile = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesIssueFile = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoIssueFile = new TableInfo("IssueFile", _columnsIssueFile, _foreignKeysIssueFile, _indicesIssueFile);
                final TableInfo _existingIssueFile = TableInfo.read(_db, "IssueFile");
                // TableInfo.equals compares columns with their types, nullability and key
                // positions, plus foreign keys and indexes. Example: if a migration left
                // download_date nullable, the found column has notNull false, the comparison
                // fails, and Room stops the open with this message.
                if (! _infoIssueFile.equals(_existingIssueFile)) {
                    // The message names the table and its entity class, then prints both layouts
                    // so the difference can be read off directly.
                    return new RoomOpenHelper.ValidationResult(false, "IssueFile(pinch.nrcnext.room.entity.NRCIssueFileEntity).\n"
                            + " Expected:\n" + _infoIssueFile + "\n"
                            + " Found:\n" + _existingIssueFile);
                }
                final HashMap<String, TableInfo.Column> _columnsFavorite = new HashMap<String, TableInfo.Column>(12);
                _columnsFavorite.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFavorite.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFavorite.put("page_frame_id", new TableInfo.Column("page_frame_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFavorite.put("article_id", new TableInfo.Column("article_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFavorite.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFavorite.put("section", new TableInfo.Column("section", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFavorite.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFavorite.put("urn", new TableInfo.Column("urn", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFavorite.put("image_url", new TableInfo.Column("image_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFavorite.put("date_added", new TableInfo.Column("date_added", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFavorite.put("is_synced", new TableInfo.Column("is_synced", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFavorite.put("article_abstract", new TableInfo.Column("article_abstract", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysFavorite = new HashSet<TableInfo.ForeignKey>(0);
                // Each Index entry gives the index name, marks it non-unique and lists its
                // columns, matching the two CREATE INDEX statements.
                final HashSet<TableInfo.Index> _indicesFavorite = new HashSet<TableInfo.Index>(2);
                _indicesFavorite.add(new TableInfo.Index("index_Favorite_article_id", false, Arrays.asList("article_id")));
                _indicesFavorite.add(new TableInfo.Index("index_Favorite_is_synced", false, Arrays.asList("is_synced")));
                final TableInfo _infoFavorite = new TableInfo("Favorite", _columnsFavorite, _foreignKeysFavorite, _indicesFavorite);
                final TableInfo _existingFavorite = TableInfo.read(_db, "Favorite");
                if (! _infoFavorite.equals(_existingFavorite)) {
                    return new RoomOpenHelper.ValidationResult(false, "Favorite(pinch.nrcnext.room.entity.NRCFavoriteEntity).\n"
                            + " Expected:\n" + _infoFavorite + "\n"
                            + " Found:\n" + _existingFavorite);
                }
                final HashMap<String, TableInfo.Column> _columnsHtmlIssue = new HashMap<String, TableInfo.Column>(1);
                _columnsHtmlIssue.put("date", new TableInfo.Column("date", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysHtmlIssue = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesHtmlIssue = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoHtmlIssue = new TableInfo("HtmlIssue", _columnsHtmlIssue, _foreignKeysHtmlIssue, _indicesHtmlIssue);
                final TableInfo _existingHtmlIssue = TableInfo.read(_db, "HtmlIssue");
                if (! _infoHtmlIssue.equals(_existingHtmlIssue)) {
                    return new RoomOpenHelper.ValidationResult(false, "HtmlIssue(pinch.nrcnext.room.entity.NRCHtmlIssueEntity).\n"
                            + " Expected:\n" + _infoHtmlIssue + "\n"
                            + " Found:\n" + _existingHtmlIssue);
                }
                final HashMap<String, TableInfo.Column> _columnsHtmlArticle = new HashMap<String, TableInfo.Column>(6);
                // Key position 1 with notNull true is the shape SQLite reports for an INTEGER
                // PRIMARY KEY AUTOINCREMENT NOT NULL column.
                _columnsHtmlArticle.put("articlePrimaryKey", new TableInfo.Column("articlePrimaryKey", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHtmlArticle.put("sectionKey", new TableInfo.Column("sectionKey", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHtmlArticle.put("id", new TableInfo.Column("id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHtmlArticle.put("pageId", new TableInfo.Column("pageId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHtmlArticle.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHtmlArticle.put("html", new TableInfo.Column("html", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysHtmlArticle = new HashSet<TableInfo.ForeignKey>(1);
                // The arguments run referenced table, ON DELETE action, ON UPDATE action, local
                // columns, referenced columns; CASCADE then NO ACTION mirrors the DDL's ON UPDATE
                // NO ACTION ON DELETE CASCADE with the order swapped.
                _foreignKeysHtmlArticle.add(new TableInfo.ForeignKey("HtmlSection", "CASCADE", "NO ACTION", Arrays.asList("sectionKey"), Arrays.asList("sectionPrimaryKey")));
                final HashSet<TableInfo.Index> _indicesHtmlArticle = new HashSet<TableInfo.Index>(1);
                _indicesHtmlArticle.add(new TableInfo.Index("index_HtmlArticle_sectionKey", false, Arrays.asList("sectionKey")));
                final TableInfo _infoHtmlArticle = new TableInfo("HtmlArticle", _columnsHtmlArticle, _foreignKeysHtmlArticle, _indicesHtmlArticle);
                final TableInfo _existingHtmlArticle = TableInfo.read(_db, "HtmlArticle");
                if (! _infoHtmlArticle.equals(_existingHtmlArticle)) {
                    return new RoomOpenHelper.ValidationResult(false, "HtmlArticle(pinch.nrcnext.room.entity.NRCHtmlArticleEntity).\n"
                            + " Expected:\n" + _infoHtmlArticle + "\n"
                            + " Found:\n" + _existingHtmlArticle);
                }
                final HashMap<String, TableInfo.Column> _columnsHtmlSection = new HashMap<String, TableInfo.Column>(4);
                _columnsHtmlSection.put("sectionPrimaryKey", new TableInfo.Column("sectionPrimaryKey", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHtmlSection.put("issueDate", new TableInfo.Column("issueDate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHtmlSection.put("id", new TableInfo.Column("id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHtmlSection.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysHtmlSection = new HashSet<TableInfo.ForeignKey>(1);
                // Same shape as the HtmlArticle key: issueDate refers to HtmlIssue.date, deletes
                // cascade and updates take no action.
                _foreignKeysHtmlSection.add(new TableInfo.ForeignKey("HtmlIssue", "CASCADE", "NO ACTION", Arrays.asList("issueDate"), Arrays.asList("date")));
                final HashSet<TableInfo.Index> _indicesHtmlSection = new HashSet<TableInfo.Index>(1);
                _indicesHtmlSection.add(new TableInfo.Index("index_HtmlSection_issueDate", false, Arrays.asList("issueDate")));
                final TableInfo _infoHtmlSection = new TableInfo("HtmlSection", _columnsHtmlSection, _foreignKeysHtmlSection, _indicesHtmlSection);
                final TableInfo _existingHtmlSection = TableInfo.read(_db, "HtmlSection");
                if (! _infoHtmlSection.equals(_existingHtmlSection)) {
                    return new RoomOpenHelper.ValidationResult(false, "HtmlSection(pinch.nrcnext.room.entity.NRCHtmlSectionEntity).\n"
                            + " Expected:\n" + _infoHtmlSection + "\n"
                            + " Found:\n" + _existingHtmlSection);
                }
                final HashMap<String, TableInfo.Column> _columnsFeed = new HashMap<String, TableInfo.Column>(5);
                _columnsFeed.put("issueDate", new TableInfo.Column("issueDate", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFeed.put("kiosk_preview_768", new TableInfo.Column("kiosk_preview_768", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFeed.put("revision", new TableInfo.Column("revision", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFeed.put("assets", new TableInfo.Column("assets", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFeed.put("has_access", new TableInfo.Column("has_access", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysFeed = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesFeed = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoFeed = new TableInfo("Feed", _columnsFeed, _foreignKeysFeed, _indicesFeed);
                final TableInfo _existingFeed = TableInfo.read(_db, "Feed");
                if (! _infoFeed.equals(_existingFeed)) {
                    return new RoomOpenHelper.ValidationResult(false, "Feed(pinch.nrcnext.room.entity.NRCFeedEntity).\n"
                            + " Expected:\n" + _infoFeed + "\n"
                            + " Found:\n" + _existingFeed);
                }
                final HashMap<String, TableInfo.Column> _columnsProduct = new HashMap<String, TableInfo.Column>(4);
                _columnsProduct.put("date", new TableInfo.Column("date", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                // Positions 1 and 2 record the column order of PRIMARY KEY(date, product_id).
                _columnsProduct.put("product_id", new TableInfo.Column("product_id", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsProduct.put("amount", new TableInfo.Column("amount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsProduct.put("free", new TableInfo.Column("free", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysProduct = new HashSet<TableInfo.ForeignKey>(1);
                // Product's date column points at Feed.issueDate with a delete cascade.
                _foreignKeysProduct.add(new TableInfo.ForeignKey("Feed", "CASCADE", "NO ACTION", Arrays.asList("date"), Arrays.asList("issueDate")));
                final HashSet<TableInfo.Index> _indicesProduct = new HashSet<TableInfo.Index>(1);
                _indicesProduct.add(new TableInfo.Index("index_Product_date", false, Arrays.asList("date")));
                final TableInfo _infoProduct = new TableInfo("Product", _columnsProduct, _foreignKeysProduct, _indicesProduct);
                final TableInfo _existingProduct = TableInfo.read(_db, "Product");
                if (! _infoProduct.equals(_existingProduct)) {
                    return new RoomOpenHelper.ValidationResult(false, "Product(pinch.nrcnext.room.entity.NRCProductEntity).\n"
                            + " Expected:\n" + _infoProduct + "\n"
                            + " Found:\n" + _existingProduct);
                }
                final HashMap<String, TableInfo.Column> _columnsNews = new HashMap<String, TableInfo.Column>(17);
                // feed_section_label is the only News column in a foreign key and it is nullable,
                // unlike section_label and article_id, which hold key positions 1 and 2.
                _columnsNews.put("feed_section_label", new TableInfo.Column("feed_section_label", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNews.put("section_label", new TableInfo.Column("section_label", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNews.put("article_id", new TableInfo.Column("article_id", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNews.put("article_published_at", new TableInfo.Column("article_published_at", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNews.put("article_type", new TableInfo.Column("article_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNews.put("label", new TableInfo.Column("label", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNews.put("headline", new TableInfo.Column("headline", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNews.put("teaser", new TableInfo.Column("teaser", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNews.put("full_url", new TableInfo.Column("full_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNews.put("urn", new TableInfo.Column("urn", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNews.put("image_medium_url", new TableInfo.Column("image_medium_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNews.put("image_width", new TableInfo.Column("image_width", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNews.put("image_height", new TableInfo.Column("image_height", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNews.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNews.put("theme", new TableInfo.Column("theme", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNews.put("podcast_id", new TableInfo.Column("podcast_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNews.put("podcast_duration", new TableInfo.Column("podcast_duration", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysNews = new HashSet<TableInfo.ForeignKey>(1);
                // NO ACTION for both delete and update, as in the DDL; no index exists on
                // feed_section_label, so the index set stays empty.
                _foreignKeysNews.add(new TableInfo.ForeignKey("FeedSections", "NO ACTION", "NO ACTION", Arrays.asList("feed_section_label"), Arrays.asList("label")));
                final HashSet<TableInfo.Index> _indicesNews = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoNews = new TableInfo("News", _columnsNews, _foreignKeysNews, _indicesNews);
                final TableInfo _existingNews = TableInfo.read(_db, "News");
                if (! _infoNews.equals(_existingNews)) {
                    return new RoomOpenHelper.ValidationResult(false, "News(pinch.nrcnext.room.entity.NRCNewsEntity).\n"
                            + " Expected:\n" + _infoNews + "\n"
                            + " Found:\n" + _existingNews);
                }
                final HashMap<String, TableInfo.Column> _columnsWhatsNew = new HashMap<String, TableInfo.Column>(3);
                _columnsWhatsNew.put("page", new TableInfo.Column("page", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWhatsNew.put("seen", new TableInfo.Column("seen", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWhatsNew.put("show_after", new TableInfo.Column("show_after", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysWhatsNew = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesWhatsNew = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoWhatsNew = new TableInfo("WhatsNew", _columnsWhatsNew, _foreignKeysWhatsNew, _indicesWhatsNew);
                final TableInfo _existingWhatsNew = TableInfo.read(_db, "WhatsNew");
                if (! _infoWhatsNew.equals(_existingWhatsNew)) {
                    return new RoomOpenHelper.ValidationResult(false, "WhatsNew(pinch.nrcnext.room.entity.NRCWhatsNewEntity).\n"
                            + " Expected:\n" + _infoWhatsNew + "\n"
                            + " Found:\n" + _existingWhatsNew);
                }
                final HashMap<String, TableInfo.Column> _columnsFeedSections = new HashMap<String, TableInfo.Column>(4);
                _columnsFeedSections.put("label", new TableInfo.Column("label", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFeedSections.put("href", new TableInfo.Column("href", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFeedSections.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFeedSections.put("sectionType", new TableInfo.Column("sectionType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysFeedSections = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesFeedSections = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoFeedSections = new TableInfo("FeedSections", _columnsFeedSections, _foreignKeysFeedSections, _indicesFeedSections);
                final TableInfo _existingFeedSections = TableInfo.read(_db, "FeedSections");
                if (! _infoFeedSections.equals(_existingFeedSections)) {
                    return new RoomOpenHelper.ValidationResult(false, "FeedSections(pinch.nrcnext.room.entity.NRCSectionEntity).\n"
                            + " Expected:\n" + _infoFeedSections + "\n"
                            + " Found:\n" + _existingFeedSections);
                }
                final HashMap<String, TableInfo.Column> _columnsPodcast = new HashMap<String, TableInfo.Column>(10);
                _columnsPodcast.put("podcast_id", new TableInfo.Column("podcast_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPodcast.put("podcast_title", new TableInfo.Column("podcast_title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPodcast.put("podcast_description", new TableInfo.Column("podcast_description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPodcast.put("podcast_image", new TableInfo.Column("podcast_image", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPodcast.put("podcast_image_small", new TableInfo.Column("podcast_image_small", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPodcast.put("podcast_audio_url", new TableInfo.Column("podcast_audio_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPodcast.put("podcast_duration", new TableInfo.Column("podcast_duration", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPodcast.put("podcast_series_id", new TableInfo.Column("podcast_series_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPodcast.put("podcast_series_title", new TableInfo.Column("podcast_series_title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPodcast.put("podcast_progress", new TableInfo.Column("podcast_progress", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysPodcast = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesPodcast = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoPodcast = new TableInfo("Podcast", _columnsPodcast, _foreignKeysPodcast, _indicesPodcast);
                final TableInfo _existingPodcast = TableInfo.read(_db, "Podcast");
                if (! _infoPodcast.equals(_existingPodcast)) {
                    return new RoomOpenHelper.ValidationResult(false, "Podcast(pinch.nrcnext.room.entity.NRCPodcastEntity).\n"
                            + " Expected:\n" + _infoPodcast + "\n"
                            + " Found:\n" + _existingPodcast);
                }
                final HashMap<String, TableInfo.Column> _columnsPodcastAd = new HashMap<String, TableInfo.Column>(7);
                _columnsPodcastAd.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPodcastAd.put("podcast_id", new TableInfo.Column("podcast_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPodcastAd.put("ad_id", new TableInfo.Column("ad_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPodcastAd.put("segment", new TableInfo.Column("segment", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPodcastAd.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // REAL matches the declared type of duration, one of two REAL columns in the
                // schema alongside topics.overlay_opacity.
                _columnsPodcastAd.put("duration", new TableInfo.Column("duration", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPodcastAd.put("mp3", new TableInfo.Column("mp3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysPodcastAd = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesPodcastAd = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoPodcastAd = new TableInfo("podcast_ad", _columnsPodcastAd, _foreignKeysPodcastAd, _indicesPodcastAd);
                final TableInfo _existingPodcastAd = TableInfo.read(_db, "podcast_ad");
                if (! _infoPodcastAd.equals(_existingPodcastAd)) {
                    return new RoomOpenHelper.ValidationResult(false, "podcast_ad(pinch.nrcnext.room.entity.NRCPodcastAdEntity).\n"
                            + " Expected:\n" + _infoPodcastAd + "\n"
                            + " Found:\n" + _existingPodcastAd);
                }
                final HashMap<String, TableInfo.Column> _columnsFolders = new HashMap<String, TableInfo.Column>(3);
                _columnsFolders.put("name", new TableInfo.Column("name", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFolders.put("startColor", new TableInfo.Column("startColor", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFolders.put("endColor", new TableInfo.Column("endColor", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysFolders = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesFolders = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoFolders = new TableInfo("folders", _columnsFolders, _foreignKeysFolders, _indicesFolders);
                final TableInfo _existingFolders = TableInfo.read(_db, "folders");
                if (! _infoFolders.equals(_existingFolders)) {
                    return new RoomOpenHelper.ValidationResult(false, "folders(pinch.nrcnext.room.entity.NRCFolderEntity).\n"
                            + " Expected:\n" + _infoFolders + "\n"
                            + " Found:\n" + _existingFolders);
                }
                final HashMap<String, TableInfo.Column> _columnsFavouriteFolders = new HashMap<String, TableInfo.Column>(3);
                _columnsFavouriteFolders.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                // Neither link column is NOT NULL, so a row may lack an article or a folder name.
                _columnsFavouriteFolders.put("article_id", new TableInfo.Column("article_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFavouriteFolders.put("folder_name", new TableInfo.Column("folder_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysFavouriteFolders = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesFavouriteFolders = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoFavouriteFolders = new TableInfo("favouriteFolders", _columnsFavouriteFolders, _foreignKeysFavouriteFolders, _indicesFavouriteFolders);
                final TableInfo _existingFavouriteFolders = TableInfo.read(_db, "favouriteFolders");
                if (! _infoFavouriteFolders.equals(_existingFavouriteFolders)) {
                    return new RoomOpenHelper.ValidationResult(false, "favouriteFolders(pinch.nrcnext.room.entity.NRCFavouriteFolderEntity).\n"
                            + " Expected:\n" + _infoFavouriteFolders + "\n"
                            + " Found:\n" + _existingFavouriteFolders);
                }
                final HashMap<String, TableInfo.Column> _columnsMyArticle = new HashMap<String, TableInfo.Column>(13);
                _columnsMyArticle.put("article_id", new TableInfo.Column("article_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMyArticle.put("published_at", new TableInfo.Column("published_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMyArticle.put("headline", new TableInfo.Column("headline", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMyArticle.put("image_medium_url", new TableInfo.Column("image_medium_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMyArticle.put("image_width", new TableInfo.Column("image_width", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMyArticle.put("image_height", new TableInfo.Column("image_height", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMyArticle.put("item_type", new TableInfo.Column("item_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMyArticle.put("label", new TableInfo.Column("label", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMyArticle.put("section_label", new TableInfo.Column("section_label", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMyArticle.put("slug", new TableInfo.Column("slug", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMyArticle.put("teaser", new TableInfo.Column("teaser", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMyArticle.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMyArticle.put("is_podcast", new TableInfo.Column("is_podcast", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysMyArticle = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesMyArticle = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoMyArticle = new TableInfo("MyArticle", _columnsMyArticle, _foreignKeysMyArticle, _indicesMyArticle);
                final TableInfo _existingMyArticle = TableInfo.read(_db, "MyArticle");
                if (! _infoMyArticle.equals(_existingMyArticle)) {
                    return new RoomOpenHelper.ValidationResult(false, "MyArticle(pinch.nrcnext.room.entity.NRCMyArticleEntity).\n"
                            + " Expected:\n" + _infoMyArticle + "\n"
                            + " Found:\n" + _existingMyArticle);
                }
                final HashMap<String, TableInfo.Column> _columnsTopicsToArticles = new HashMap<String, TableInfo.Column>(2);
                // Positions 1 and 2 match PRIMARY KEY(article_id, topic_id).
                _columnsTopicsToArticles.put("article_id", new TableInfo.Column("article_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTopicsToArticles.put("topic_id", new TableInfo.Column("topic_id", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTopicsToArticles = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTopicsToArticles = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTopicsToArticles = new TableInfo("TopicsToArticles", _columnsTopicsToArticles, _foreignKeysTopicsToArticles, _indicesTopicsToArticles);
                final TableInfo _existingTopicsToArticles = TableInfo.read(_db, "TopicsToArticles");
                if (! _infoTopicsToArticles.equals(_existingTopicsToArticles)) {
                    return new RoomOpenHelper.ValidationResult(false, "TopicsToArticles(pinch.nrcnext.room.entity.NRCTopicArticleEntity).\n"
                            + " Expected:\n" + _infoTopicsToArticles + "\n"
                            + " Found:\n" + _existingTopicsToArticles);
                }
                final HashMap<String, TableInfo.Column> _columnsTopics = new HashMap<String, TableInfo.Column>(14);
                _columnsTopics.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTopics.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTopics.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTopics.put("updated_at", new TableInfo.Column("updated_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTopics.put("image_medium_url", new TableInfo.Column("image_medium_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTopics.put("image_medium_width", new TableInfo.Column("image_medium_width", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTopics.put("image_medium_height", new TableInfo.Column("image_medium_height", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTopics.put("image_small_url", new TableInfo.Column("image_small_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTopics.put("image_small_width", new TableInfo.Column("image_small_width", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTopics.put("image_small_height", new TableInfo.Column("image_small_height", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTopics.put("overlay_color", new TableInfo.Column("overlay_color", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // REAL matches overlay_opacity's declared type; every other non-text column in
                // topics is INTEGER.
                _columnsTopics.put("overlay_opacity", new TableInfo.Column("overlay_opacity", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTopics.put("text_color", new TableInfo.Column("text_color", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTopics.put("unread_articles", new TableInfo.Column("unread_articles", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTopics = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTopics = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTopics = new TableInfo("topics", _columnsTopics, _foreignKeysTopics, _indicesTopics);
                final TableInfo _existingTopics = TableInfo.read(_db, "topics");
                if (! _infoTopics.equals(_existingTopics)) {
                    return new RoomOpenHelper.ValidationResult(false, "topics(pinch.nrcnext.room.entity.NRCTopicEntity).\n"
                            + " Expected:\n" + _infoTopics + "\n"
                            + " Found:\n" + _existingTopics);
                }
                final HashMap<String, TableInfo.Column> _columnsTopicsFollowed = new HashMap<String, TableInfo.Column>(3);
                _columnsTopicsFollowed.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTopicsFollowed.put("push_notify", new TableInfo.Column("push_notify", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTopicsFollowed.put("web_notify", new TableInfo.Column("web_notify", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTopicsFollowed = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTopicsFollowed = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTopicsFollowed = new TableInfo("topics_followed", _columnsTopicsFollowed, _foreignKeysTopicsFollowed, _indicesTopicsFollowed);
                final TableInfo _existingTopicsFollowed = TableInfo.read(_db, "topics_followed");
                if (! _infoTopicsFollowed.equals(_existingTopicsFollowed)) {
                    return new RoomOpenHelper.ValidationResult(false, "topics_followed(pinch.nrcnext.room.entity.NRCTopicFollowedEntity).\n"
                            + " Expected:\n" + _infoTopicsFollowed + "\n"
                            + " Found:\n" + _existingTopicsFollowed);
                }
                final HashMap<String, TableInfo.Column> _columnsHistoryWeeks = new HashMap<String, TableInfo.Column>(4);
                _columnsHistoryWeeks.put("day", new TableInfo.Column("day", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHistoryWeeks.put("week", new TableInfo.Column("week", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHistoryWeeks.put("year", new TableInfo.Column("year", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHistoryWeeks.put("count", new TableInfo.Column("count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysHistoryWeeks = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesHistoryWeeks = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoHistoryWeeks = new TableInfo("history_weeks", _columnsHistoryWeeks, _foreignKeysHistoryWeeks, _indicesHistoryWeeks);
                final TableInfo _existingHistoryWeeks = TableInfo.read(_db, "history_weeks");
                if (! _infoHistoryWeeks.equals(_existingHistoryWeeks)) {
                    return new RoomOpenHelper.ValidationResult(false, "history_weeks(pinch.nrcnext.room.entity.NRCWeekEntity).\n"
                            + " Expected:\n" + _infoHistoryWeeks + "\n"
                            + " Found:\n" + _existingHistoryWeeks);
                }
                // history is checked last, in the same order in which the tables are created.
                final HashMap<String, TableInfo.Column> _columnsHistory = new HashMap<String, TableInfo.Column>(9);
                _columnsHistory.put("article_id", new TableInfo.Column("article_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHistory.put("headline", new TableInfo.Column("headline", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHistory.put("history_date", new TableInfo.Column("history_date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHistory.put("published_at", new TableInfo.Column("published_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHistory.put("image_url", new TableInfo.Column("image_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHistory.put("label", new TableInfo.Column("label", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHistory.put("slug", new TableInfo.Column("slug", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHistory.put("teaser", new TableInfo.Column("teaser", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHistory.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysHistory = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesHistory = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoHistory = new TableInfo("history", _columnsHistory, _foreignKeysHistory, _indicesHistory);
                final TableInfo _existingHistory = TableInfo.read(_db, "history");
                if (! _infoHistory.equals(_existingHistory)) {
                    return new RoomOpenHelper.ValidationResult(false, "history(pinch.nrcnext.room.entity.NRCHistoryEntity).\n"
                            + " Expected:\n" + _infoHistory + "\n"
                            + " Found:\n" + _existingHistory);
                }
                // Reached only when all twenty tables matched; a true result with no message lets
                // the open continue.
                return new RoomOpenHelper.ValidationResult(true, null);
            }

            // Nothing to restore after migrations, since this schema owns no FTS sync triggers.
            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }
        }, "5576b914031b0a66679b8d5ff9bba78b", "17c7776231d73462e2f2eff87b640f08");
        // The file name comes from the Room configuration, and the callback built above is what
        // the helper invokes on create, open and version changes.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        // The factory from the configuration builds the actual helper, so the SQLite
        // implementation is chosen outside this class; the file is opened only when the helper is
        // first asked for a database.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    /**
     * Lazily creates and then reuses one FavoriteDaoImpl, locking on the same monitor as the other
     * getters.
     */
    @Override
    public FavoriteDao favoriteDao() {
        if(_favoriteDao != null) {
            return _favoriteDao;
        } else {
            synchronized(this) {
                if(_favoriteDao == null) {
                    _favoriteDao = new FavoriteDaoImpl(this);
                }
                return _favoriteDao;
            }
        }
    }

    /**
     * Lazily creates and then reuses one FolderDaoImpl.
     */
    @Override
    public FolderDao folderDao() {
        if(_folderDao != null) {
            return _folderDao;
        } else {
            synchronized(this) {
                if(_folderDao == null) {
                    _folderDao = new FolderDaoImpl(this);
                }
                return _folderDao;
            }
        }
    }

    /**
     * Lazily creates and then reuses one FeedProductDaoImpl, exposed as IssueDao.
     */
    @Override
    public IssueDao feedDao() {
        if(_feedDao != null) {
            return _feedDao;
        } else {
            synchronized(this) {
                if(_feedDao == null) {
                    _feedDao = new FeedProductDaoImpl(this);
                }
                return _feedDao;
            }
        }
    }

    /**
     * Lazily creates and then reuses one HistoryDaoImpl, exposed as ArticleDao.
     */
    @Override
    public ArticleDao articleDao() {
        if(_articleDao != null) {
            return _articleDao;
        } else {
            synchronized(this) {
                if(_articleDao == null) {
                    _articleDao = new HistoryDaoImpl(this);
                }
                return _articleDao;
            }
        }
    }
}
