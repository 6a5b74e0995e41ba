/*
 * Opens the app's Room database, hands out its DAOs and holds the schema steps that take an
 * installed database from version 8 up to version 18. Room runs the registered migrations in
 * order, one per version step, so each one starts from the schema the step before it left behind;
 * most of them wrap their statements in one transaction. On a fresh install Room builds the
 * current schema itself and skips the migrations, and the seed callback then fills the what's-new
 * pages on a background thread. For databases that already existed, migration 9→10 inserts the
 * same pages.
 */
package app.di.providers

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import dagger.Lazy
import io.reactivex.schedulers.Schedulers
import java.io.File
import pinch.nrcnext.extensions.getString
import pinch.nrcnext.extensions.toColor
import pinch.nrcnext.room.NRCDatabase
import pinch.nrcnext.room.entity.FavoriteEntity
import pinch.nrcnext.room.entity.FolderEntity
import pinch.nrcnext.room.entity.NRCWhatsNewEntity
import pinch.nrcnext.ui.news.NewsCategory

object DatabaseModule {

    /**
     * The Lazy lets the callback reach the finished database even though the callback is handed to
     * the builder before build() returns; the Lazy is only resolved when the seed job runs. Room
     * chains the listed migrations, so an installed database at any version from 8 to 17 is
     * upgraded step by step, while one older than 8 has no path in this list.
     */
    fun provideDatabase(context: Context, database: Lazy<NRCDatabase>): NRCDatabase {
        return Room.databaseBuilder(context,
                NRCDatabase::class.java, "nrc-room-database")
                .addMigrations(MIGRATION_8_9, MIGRATION_9_10, MIGRATION_10_11, MIGRATION_11_12, MIGRATION_12_13,
                        MIGRATION_13_14, MIGRATION_14_15, MIGRATION_15_16, MIGRATION_16_17, MIGRATION_17_18)
                .addCallback(SeedCallback(database))
                .build()
    }

    /**
     * These three providers open nothing themselves; each returns a DAO of whatever database it is
     * given.
     */
    fun provideHistoryDao(database: NRCDatabase) = database.articleDao()

    fun providePodcastDao(database: NRCDatabase) = database.podcastDao()

    fun provideWeekDao(database: NRCDatabase) = database.weekDao()

    private val MIGRATION_8_9 = object : Migration(8, 9) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // delete every stored issue file, then clear the IssueFile table
            database.beginTransaction()
            // Paths are read and files removed while the cursor is open, and the rows are deleted
            // only after use has closed the cursor.
            database.query("SELECT path FROM IssueFile").use { cursor ->
                if ( cursor.moveToFirst()) {
                    // Walks exactly count rows starting from the first; an empty table makes
                    // moveToFirst false and skips the loop.
                    repeat(cursor.count) {
                        // A null path is skipped; deleteRecursively also removes a directory with
                        // its contents, and its false result is ignored, so a file that can't be
                        // deleted raises no error and its row is still removed below.
                        cursor.getString("path")?.let { path -> File(path).deleteRecursively() }
                        cursor.moveToNext()
                    }
                }
            }
            // The where clause "1" is true for every row, so this empties the table without
            // dropping it.
            database.delete("IssueFile", "1", null)
            // Marking the transaction successful before endTransaction is what commits it; the
            // file deletions above happen on disk and are not part of the transaction.
            database.setTransactionSuccessful()
            database.endTransaction()
        }
    }

    /**
     * Rebuilds Feed and Favorite, stamps issue files with a download date and adds the News and
     * WhatsNew tables, all inside one transaction.
     */
    private val MIGRATION_9_10 = object : Migration(9, 10) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.beginTransaction()
            migrateFeed(database)
            migrateFavorite(database)
            addDownloadDate(database)
            createNews(database)
            createWhatsNew(database)
            database.setTransactionSuccessful()
            database.endTransaction()
        }

        private fun migrateFeed(db: SupportSQLiteDatabase) {
            db.execSQL("ALTER TABLE `Feed` RENAME TO `Feed_temp`")
            db.execSQL("CREATE TABLE `Feed` (`issueDate` TEXT NOT NULL, `kiosk_preview_768` TEXT NOT NULL, `revision` INTEGER NOT NULL, `assets` TEXT NOT NULL, `has_access` INTEGER NOT NULL, PRIMARY KEY(`issueDate`))")
            // Existing issues are copied column for column, and every one gets has_access 0.
            db.execSQL("INSERT INTO `Feed` SELECT `issueDate`, `kiosk_preview_768`, `revision`, `assets`, 0 FROM `Feed_temp`")
            db.execSQL("DROP TABLE `Feed_temp`")
            // Product rows belong to a Feed row by issue date; ON DELETE CASCADE removes an
            // issue's products when its Feed row is deleted.
            db.execSQL("CREATE TABLE `Product` (`date` TEXT NOT NULL, `product_id` TEXT NOT NULL, `amount` INTEGER NOT NULL, `free` INTEGER NOT NULL, PRIMARY KEY(`date`, `product_id`), FOREIGN KEY(`date`) REFERENCES `Feed`(`issueDate`) ON UPDATE NO ACTION ON DELETE CASCADE )")
            // Indexes the child key of the foreign key so cascades from Feed can find matching
            // Product rows without a scan.
            db.execSQL("CREATE INDEX `index_Product_date` ON `Product` (`date`)")
        }

        private fun migrateFavorite(db: SupportSQLiteDatabase) {
            db.execSQL("ALTER TABLE `Favorite` RENAME TO `Favorite_temp`")
            db.execSQL("CREATE TABLE `Favorite` (`id` TEXT NOT NULL, `date` TEXT, `page_frame_id` TEXT, `article_id` INTEGER, `title` TEXT, `section` TEXT, `url` TEXT, `urn` TEXT, `image_url` TEXT, `date_added` INTEGER NOT NULL DEFAULT (strftime('%s','now')), `is_synced` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`id`))")
            // The old id moves into page_frame_id, and the interim id is the date joined to the
            // old id, e.g. date "20180301" and id "42" give "2018030142"; the rekey below then
            // replaces it. article_id and image_url start NULL, date_added is the current time in
            // milliseconds and is_synced is 0.
            db.execSQL("INSERT INTO `Favorite` SELECT `date` || `id`, `date`, `id`, NULL, `title`, `section`, `url`, `urn`, NULL, strftime('%s','now')*1000, 0 FROM `Favorite_temp`")
            db.execSQL("DROP TABLE `Favorite_temp`")
            // Every row is rekeyed to FavoriteEntity.generateUuid(date, page_frame_id). If two rows
            // produce the same id, the primary key rejects the UPDATE and the migration fails.
            db.query("SELECT `id`, `date`, `page_frame_id` FROM `Favorite`").use { cursor ->
                if (cursor.moveToFirst()) {
                    repeat(cursor.count) {
                        // date and page_frame_id are nullable columns and are passed to
                        // generateUuid exactly as read.
                        val oldId = cursor.getString("id")
                        val date = cursor.getString("date")
                        val articleId = cursor.getString("page_frame_id")
                        val newId = FavoriteEntity.generateUuid(date, articleId)

                        db.execSQL("UPDATE `Favorite` SET id = ? WHERE id = ?", arrayOf(newId, oldId))
                        cursor.moveToNext()
                    }
                }
            }
            // Both indexes are created last, once the table holds its final rows and ids.
            db.execSQL("CREATE INDEX `index_Favorite_article_id` ON `Favorite` (`article_id`)")
            db.execSQL("CREATE INDEX `index_Favorite_is_synced` ON `Favorite` (`is_synced`)")
        }

        private fun addDownloadDate(db: SupportSQLiteDatabase) {
            // ALTER needs a default to fill a NOT NULL column on existing rows; the 0 is
            // overwritten at once by the next statement.
            db.execSQL("ALTER TABLE `IssueFile` ADD COLUMN `download_date` INTEGER NOT NULL DEFAULT 0")
            // date is read as YYYYMMDD: "20180315" becomes "2018-03-15", strftime gives midnight
            // UTC in epoch seconds (1521072000), and times 1000 gives 1521072000000 ms. A date not
            // in that form makes strftime return NULL, which the NOT NULL column rejects, so the
            // migration fails.
            db.execSQL("UPDATE `IssueFile` SET `download_date` = strftime('%s', SUBSTR(`date`, 1, 4)||'-'||SUBSTR(`date`, 5, 2)||'-'||SUBSTR(`date`, 7, 2))*1000")
        }

        private fun createNews(db: SupportSQLiteDatabase) {
            // Created empty; the next migration drops this table again.
            db.execSQL("CREATE TABLE `News` (`section_label` TEXT NOT NULL, `article_id` INTEGER NOT NULL, `article_published_at` INTEGER, `article_type` TEXT, `label` TEXT, `headline` TEXT NOT NULL, `teaser` TEXT, `full_url` TEXT NOT NULL, `urn` TEXT, `image_medium_url` TEXT, `image_width` INTEGER, `image_height` INTEGER, `position` INTEGER NOT NULL, PRIMARY KEY(`section_label`, `article_id`))")
        }

        private fun createWhatsNew(db: SupportSQLiteDatabase) {
            // page is the key, so a page id that appears twice in the seed list would fail its
            // insert.
            db.execSQL("CREATE TABLE `WhatsNew` (`page` INTEGER NOT NULL, `seen` INTEGER NOT NULL, `show_after` INTEGER NOT NULL, PRIMARY KEY(`page`))")
            // Seeds one row per page from the same list SeedCallback inserts on a fresh install,
            // so upgraded and new databases start with matching pages.
            NRCWhatsNewEntity.getAll().forEach { page ->
                db.execSQL("INSERT INTO `WhatsNew` (page,seen,show_after) VALUES (?, ?, ?)", arrayOf<Any?>(page.page.id, page.seen, page.showAfterTimestamp))
            }
        }
    }

    /**
     * Replaces News with a schema that ties each article to a feed section, and adds FeedSections.
     */
    private val MIGRATION_10_11 = object : Migration(10, 11) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.beginTransaction()
            recreateNews(database)
            createFeedSections(database)
            database.setTransactionSuccessful()
            database.endTransaction()
        }

        private fun recreateNews(db:SupportSQLiteDatabase) {
            // Dropping the table discards all cached news rows; nothing is copied over.
            db.execSQL("DROP TABLE `News`")
            
            // The foreign key names FeedSections before that table exists; SQLite only resolves
            // foreign key targets when rows change, and createFeedSections runs next in the same
            // transaction.
            db.execSQL(
                    """
                    CREATE TABLE `News` (
                        feed_section_label TEXT NOT NULL,
                        section_label TEXT NOT NULL,
                        article_id INTEGER NOT NULL,
                        article_published_at INTEGER,
                        article_type TEXT,
                        label TEXT,
                        headline TEXT NOT NULL,
                        teaser TEXT,
                        full_url TEXT NOT NULL,
                        urn TEXT,
                        image_medium_url TEXT,
                        image_width INTEGER,
                        image_height INTEGER,
                        position INTEGER NOT NULL,
                        theme TEXT,
                        PRIMARY KEY (section_label, article_id),
                        FOREIGN KEY (feed_section_label) REFERENCES FeedSections(label)
                        ON UPDATE NO ACTION ON DELETE NO ACTION
                    )"""
            )
        }

        // label is the key that News.feed_section_label points at.
        private fun createFeedSections(db: SupportSQLiteDatabase) {
            db.execSQL(
                    """
                    CREATE TABLE `FeedSections` (
                        `label` TEXT NOT NULL,
                        `href` TEXT NOT NULL,
                        PRIMARY KEY(`label`)
                    )"""
            )
        }
    }

    /**
     * The same drop-and-recreate of News as the previous step, now with podcast_id and
     * podcast_duration; cached news is again discarded.
     */
    private val MIGRATION_11_12 = object : Migration(11, 12) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.beginTransaction()
            recreateNews(database)
            createPodcast(database)
            database.setTransactionSuccessful()
            database.endTransaction()
        }

        private fun recreateNews(db:SupportSQLiteDatabase) {
            db.execSQL("DROP TABLE `News`")

            db.execSQL(
                    """
                    CREATE TABLE `News` (
                        feed_section_label TEXT NOT NULL,
                        section_label TEXT NOT NULL,
                        article_id INTEGER NOT NULL,
                        article_published_at INTEGER,
                        article_type TEXT,
                        label TEXT,
                        headline TEXT NOT NULL,
                        teaser TEXT,
                        full_url TEXT NOT NULL,
                        urn TEXT,
                        image_medium_url TEXT,
                        image_width INTEGER,
                        image_height INTEGER,
                        position INTEGER NOT NULL,
                        theme TEXT,
                        podcast_id TEXT,
                        podcast_duration INTEGER,
                        PRIMARY KEY (section_label, article_id),
                        FOREIGN KEY (feed_section_label) REFERENCES FeedSections(label)
                        ON UPDATE NO ACTION ON DELETE NO ACTION
                    )"""
            )
        }

        // Podcast starts empty, and only podcast_id is required.
        private fun createPodcast(db: SupportSQLiteDatabase) {
            db.execSQL(
                    """
                    CREATE TABLE `Podcast` (
                        `podcast_id` TEXT NOT NULL,
                        `podcast_title` TEXT,
                        `podcast_description` TEXT,
                        `podcast_image` TEXT,
                        `podcast_image_small` TEXT,
                        `podcast_audio_url` TEXT,
                        `podcast_duration` INTEGER,
                        `podcast_series_id` TEXT,
                        `podcast_series_title` TEXT,
                        `podcast_progress` INTEGER,
                        PRIMARY KEY(`podcast_id`)
                    )"""
            )
        }
    }

    /**
     * Adds tables for podcast ads, folders and folder links, plus a nullable abstract column on
     * Favorite.
     */
    private val MIGRATION_12_13 = object : Migration(12, 13) {
        override fun migrate(database: SupportSQLiteDatabase) {
            createPodcastAd(database)
            createFolders(database)
            createFavouriteFolders(database)
            addArticleAbstract(database)
        }

        private fun createPodcastAd(db: SupportSQLiteDatabase) {
            db.execSQL(
                    """
                    CREATE TABLE `podcast_ad` (
                        `id` INTEGER NOT NULL,
                        `podcast_id` TEXT NOT NULL,
                        `ad_id` TEXT NOT NULL,
                        `segment` INTEGER NOT NULL,
                        `position` INTEGER NOT NULL,
                        `duration` REAL,
                        `mp3` TEXT,
                        PRIMARY KEY(`id`)
                    )"""
            )
        }

        // Colours are stored as TEXT here; the next migration converts them to INTEGER.
        private fun createFolders(db: SupportSQLiteDatabase) {
            db.execSQL(
                    """
                    CREATE TABLE folders (
                        name TEXT NOT NULL,
                        startColor TEXT,
                        endColor TEXT,
                        PRIMARY KEY(name)
                    )"""
            )
        }

        // favouriteFolders links an article_id to a folder_name by value only; no foreign key is
        // declared, so deleting a folder leaves its links in place.
        private fun createFavouriteFolders(db:SupportSQLiteDatabase) {
            db.execSQL(
                    """
                    CREATE TABLE favouriteFolders (
                        id INTEGER NOT NULL,
                        article_id TEXT,
                        folder_name TEXT,
                        PRIMARY KEY(id)
                    )"""
            )
        }

        private fun addArticleAbstract(db: SupportSQLiteDatabase) {
            // A nullable column with no default, so existing favourites get NULL.
            db.execSQL("ALTER TABLE `Favorite` ADD COLUMN `article_abstract` TEXT")
        }
    }

    private val MIGRATION_13_14 = object : Migration(13, 14) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.beginTransaction()
            migrateFolders(database)
            database.setTransactionSuccessful()
            database.endTransaction()
        }

        /**
         * Convert column startColor and endColor from TEXT to INTEGER.
         * Recreate folders table and copy every row of the old table into it
         */
        private fun migrateFolders(db: SupportSQLiteDatabase) {
            // The old table is renamed aside so its rows can still be read after the new folders
            // table takes the name.
            db.execSQL("ALTER TABLE folders RENAME TO `Folder_temp`")

            db.execSQL(
                    """
                    CREATE TABLE folders (
                        name TEXT NOT NULL,
                        startColor INTEGER,
                        endColor INTEGER,
                        PRIMARY KEY(name)
                    )"""
            )

            // All rows are collected first and inserted only after the cursor is closed, so reads
            // from the old table and writes to the new one never interleave.
            val folders = mutableListOf<FolderEntity>()
            db.query("SELECT `name`, `startColor`, `endColor` FROM `Folder_temp`").use { cursor ->
                if (cursor.moveToFirst()) {
                    repeat(cursor.count) {
                        val name = cursor.getString("name")
                        // Rows whose name reads as null are skipped.
                        if (name != null) {
                            // A null colour stays null; otherwise toColor converts the stored
                            // text, and its result is bound into the INTEGER column.
                            val startColor = cursor.getString("startColor")
                                    ?.toColor()

                            val endColor = cursor.getString("endColor")
                                    ?.toColor()

                            folders.add(FolderEntity(name, startColor, endColor))
                        }
                        cursor.moveToNext()
                    }
                }
            }
            // Values are bound as arguments, so a null colour is stored as SQL NULL.
            folders.forEach { folder ->
                db.execSQL("INSERT INTO folders (name,startColor,endColor) VALUES (?, ?, ?)", arrayOf(folder.name, folder.startColor, folder.endColor))
            }

            // Dropped last, once every kept row is in the new table.
            db.execSQL("DROP TABLE `Folder_temp`")
        }
    }

    /**
     * Adds empty tables for personal articles, topics, followed topics, topic-article links,
     * reading history and history per week.
     */
    private val MIGRATION_14_15 = object : Migration(14, 15) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.beginTransaction()
            createMyArticle(database)
            createTopics(database)
            createTopicsFollowed(database)
            createTopicsToArticles(database)
            createHistory(database)
            createHistoryWeeks(database)
            database.setTransactionSuccessful()
            database.endTransaction()
        }

        private fun createMyArticle(db: SupportSQLiteDatabase) {
            db.execSQL(
                    """
                    CREATE TABLE MyArticle (
                        article_id INTEGER NOT NULL,
                        published_at INTEGER NOT NULL,
                        headline TEXT NOT NULL,
                        image_medium_url TEXT,
                        image_width INTEGER,
                        image_height INTEGER,
                        item_type TEXT,
                        label TEXT,
                        section_label TEXT,
                        slug TEXT,
                        teaser TEXT,
                        url TEXT,
                        is_podcast INTEGER DEFAULT 0 NOT NULL,
                        PRIMARY KEY (article_id)
                    )"""
            )
        }

        private fun createTopics(db: SupportSQLiteDatabase) {
            db.execSQL(
                    """
                    CREATE TABLE topics (
                        id INTEGER NOT NULL,
                        description TEXT,
                        name TEXT,
                        updated_at INTEGER NOT NULL,
                        image_medium_url TEXT,
                        image_medium_width INTEGER,
                        image_medium_height INTEGER,
                        image_small_url TEXT,
                        image_small_width INTEGER,
                        image_small_height INTEGER,
                        overlay_color INTEGER,
                        overlay_opacity REAL,
                        text_color INTEGER,
                        unread_articles INTEGER NOT NULL,
                        PRIMARY KEY (id)
                    )"""
            )
        }

        private fun createTopicsFollowed(db: SupportSQLiteDatabase) {
            // Both notify flags default to 1, so a follow inserted without them has notifications
            // on.
            db.execSQL(
                    """
                    CREATE TABLE topics_followed (
                        id INTEGER NOT NULL,
                        push_notify INTEGER DEFAULT 1 NOT NULL,
                        web_notify INTEGER DEFAULT 1 NOT NULL,
                        PRIMARY KEY (id)
                    )"""
            )
        }

        private fun createTopicsToArticles(db: SupportSQLiteDatabase) {
            // The composite key allows each article-topic pair only once.
            db.execSQL(
                    """
                    CREATE TABLE TopicsToArticles (
                        article_id INTEGER NOT NULL, 
                        topic_id INTEGER NOT NULL,
                        PRIMARY KEY (article_id, topic_id)
                    )"""
            )
        }

        private fun createHistory(db: SupportSQLiteDatabase) {
            db.execSQL(
                    """
                    CREATE TABLE history (
                        article_id INTEGER NOT NULL,
                        headline TEXT NOT NULL,
                        history_date INTEGER NOT NULL,
                        published_at INTEGER NOT NULL,
                        image_url TEXT,
                        label TEXT,
                        slug TEXT,
                        teaser TEXT,
                        url TEXT NOT NULL,
                        PRIMARY KEY (article_id)
                    )"""
            )
        }

        private fun createHistoryWeeks(db: SupportSQLiteDatabase) {
            // day is the key, so there is one count row per day, with its week and year stored
            // alongside.
            db.execSQL(
                    """
                    CREATE TABLE history_weeks (
                        day INTEGER NOT NULL,
                        week INTEGER NOT NULL,
                        year INTEGER NOT NULL,
                        count INTEGER NOT NULL,
                        PRIMARY KEY (day)
                    )"""
            )
        }
    }

    private val MIGRATION_15_16 = object : Migration(15, 16) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.beginTransaction()
            addFeedSectionUrl(database)
            database.setTransactionSuccessful()
            database.endTransaction()
        }

        // Nullable, so existing sections get a NULL url.
        private fun addFeedSectionUrl(database: SupportSQLiteDatabase) {
            database.execSQL("ALTER TABLE `FeedSections` ADD COLUMN `url` TEXT")
        }
    }

    /**
     * Rebuilds News so feed_section_label may be NULL, using create, copy, drop and rename inside
     * one transaction.
     */
    private val MIGRATION_16_17 = object : Migration(16, 17) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.beginTransaction()
            createNewsNew(database)
            copyNews(database)
            dropNews(database)
            renameNewsNew(database)
            database.setTransactionSuccessful()
            database.endTransaction()
        }

        private fun createNewsNew(db: SupportSQLiteDatabase) {
            db.execSQL(
                    """
                    CREATE TABLE `News_new` (
                        feed_section_label TEXT,
                        section_label TEXT NOT NULL,
                        article_id INTEGER NOT NULL,
                        article_published_at INTEGER,
                        article_type TEXT,
                        label TEXT,
                        headline TEXT NOT NULL,
                        teaser TEXT,
                        full_url TEXT NOT NULL,
                        urn TEXT,
                        image_medium_url TEXT,
                        image_width INTEGER,
                        image_height INTEGER,
                        position INTEGER NOT NULL,
                        theme TEXT,
                        podcast_id TEXT,
                        podcast_duration INTEGER,
                    PRIMARY KEY (section_label, article_id),
                    FOREIGN KEY (feed_section_label) REFERENCES FeedSections(label)
                            ON UPDATE NO ACTION ON DELETE NO ACTION
                    )
                """
            )
        }

        // SELECT * maps by position, so News must hold exactly these seventeen columns in this
        // order, which matches the table created in 11→12.
        private fun copyNews(db: SupportSQLiteDatabase) {
            // Copy existing data
            db.execSQL(
                    """
                    INSERT INTO `News_new` (
                        feed_section_label,
                        section_label,
                        article_id,
                        article_published_at,
                        article_type,
                        label,
                        headline,
                        teaser,
                        full_url,
                        urn,
                        image_medium_url,
                        image_width,
                        image_height,
                        position,
                        theme,
                        podcast_id,
                        podcast_duration)
                    SELECT *
                    FROM `News`;
                """
            )
        }

        private fun dropNews(db: SupportSQLiteDatabase) {
            // Drop old table
            db.execSQL("DROP TABLE `News`;")
        }

        // After the rename, News has the new schema with all rows copied.
        private fun renameNewsNew(db: SupportSQLiteDatabase) {
            // Rename new table to old table name
            db.execSQL("ALTER TABLE `News_new` RENAME TO `News`;")
        }
    }

    private val MIGRATION_17_18 = object : Migration(17, 18) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.beginTransaction()
            addSectionType(database)
            database.setTransactionSuccessful()
            database.endTransaction()
        }

        private fun addSectionType(database: SupportSQLiteDatabase) {
            // Every existing section gets NewsCategory.NEWS.code as its type; the value is written
            // into the SQL text itself when the statement string is built.
            database.execSQL("ALTER TABLE FeedSections ADD COLUMN sectionType INTEGER NOT NULL DEFAULT ${NewsCategory.NEWS.code}")
        }
    }

    /**
     * Room calls onCreate only when it creates the database, not on upgrades. The insert is posted
     * to the IO scheduler, and the Lazy is resolved there after onCreate has returned, so the DAO
     * of the built database does the write rather than the raw db handle.
     */
    class SeedCallback(private val database: Lazy<NRCDatabase>) : RoomDatabase.Callback() {
        override fun onCreate(db: SupportSQLiteDatabase) {
            Schedulers.io().scheduleDirect {
                database.get().whatsNewDao().insertPages(NRCWhatsNewEntity.getAll())
            }
        }
    }
}
