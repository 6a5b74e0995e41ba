/*
 * Tests NRCDatabase as DatabaseModule.provideDatabase opens it, migrations included, by writing
 * rows through the DAOs and reading them back. Each test opens one database through open(), which
 * records it in opened. That lets close() release it and lets the lambda passed to provideDatabase
 * hand back the same instance. The tests cover issue ordering and clearing, favourite folders,
 * replacing a news section, the timing of what's new pages, and upgrading a version 8 file.
 */
package pinch.nrcnext.room

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import org.robolectric.RuntimeEnvironment
import app.di.providers.DatabaseModule
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pinch.nrcnext.room.entity.FavoriteEntity
import pinch.nrcnext.room.entity.FavouriteFolderEntity
import pinch.nrcnext.room.entity.FeedEntity
import pinch.nrcnext.room.entity.IssueFileEntity
import pinch.nrcnext.room.entity.NRCWhatsNewEntity
import pinch.nrcnext.room.entity.NewsEntity
import pinch.nrcnext.room.entity.ProductEntity
import pinch.nrcnext.room.entity.SectionEntity
import pinch.nrcnext.ui.news.NewsCategory
import pinch.nrcnext.ui.whatsnew.NRCWhatsNewPage

/**
 * The database as DatabaseModule opens it (a file in the test's app directory). Room refuses
 * queries on the main thread, so every DAO call goes through [io].
 */
@RunWith(RobolectricTestRunner::class)
class NRCDatabaseTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val worker = Executors.newSingleThreadExecutor()
    private var opened: NRCDatabase? = null

    /**
     * The lambda returns the database stored in opened; it throws a NullPointerException if used
     * before also has run.
     */
    private fun open(): NRCDatabase =
        DatabaseModule.provideDatabase(context) { opened!! }.also { opened = it }

    /**
     * Runs block on the single worker thread and waits for its result. An exception thrown inside
     * block comes back wrapped in ExecutionException.
     */
    private fun <T> io(block: () -> T): T = worker.submit(Callable { block() }).get()

    @After
    fun close() {
        opened?.close()
        worker.shutdown()
    }

    @Test
    fun storedIssuesComeBackNewestFirstWithProductsAndOnlyIssuesWithFilesSurviveAClear() {
        val db = open()
        io {
            // Only 20200302 gets a downloaded file, so it alone should survive the clear below.
            db.issueFileDao().insertSetting(IssueFileEntity("20200302", "/issues/20200302", "p.webp", false, 1L))
            db.feedDao().insertIssuesAndProducts(
                listOf(FeedEntity("20200301", "a.webp", 1, "assets1", false), FeedEntity("20200302", "b.webp", 2, "assets2", true)),
                listOf(ProductEntity("20200301", "nrc.issue.1", 1, false), ProductEntity("20200302", "nrc.free", 0, true)))
        }

        val issues = db.feedDao().observeIssues().blockingFirst()
        assertEquals(listOf("20200302", "20200301"), issues.map { it.issue.date })
        // issues[1] is 20200301, whose product is nrc.issue.1. issues[0] is 20200302, whose only
        // product is nrc.free, and it yields null.
        assertEquals("nrc.issue.1", issues[1].getFirstAvailableName())
        assertNull(issues[0].getFirstAvailableName())
        // Only nrc.issue.1 is reported as paid; nrc.free, inserted with 0 and true, is not.
        assertEquals(listOf("nrc.issue.1"), db.purchaseDao().observePaidProductIds().blockingFirst())
        assertEquals("/issues/20200302", io { db.issueFileDao().observeSetting("20200302").blockingGet() }!!.path)
        assertNull(io { db.issueFileDao().observeSetting("20200301").blockingGet() })

        // A new feed first drops the issues that have no downloaded file.
        io { db.feedDao().insertIssuesAndProducts(emptyList(), emptyList()) }
        assertEquals(listOf("20200302"), db.feedDao().observeIssues().blockingFirst().map { it.issue.date })
    }

    @Test
    fun aFavouriteAddedToAFolderIsFoundByFolderAndRemoved() {
        val db = open()
        io {
            db.favoriteDao().insertFavorite(FavoriteEntity(articleId = 42L, title = "Kabinet valt"))
            // Folder records refer to articles by a string id, while the favourite itself uses a
            // Long id.
            db.favoriteDao().insertFavoriteRecord(FavouriteFolderEntity(articleId = "42", folderName = "Politiek"))
            db.favoriteDao().insertFavoriteRecord(FavouriteFolderEntity(articleId = "7", folderName = "Sport"))
        }
        assertEquals(listOf("42"), io { db.favoriteDao().findFavoriteTags("Politiek") })
        assertEquals(true, db.favoriteDao().observeIsFavorite(42L).blockingFirst())

        // Called with article 42 and folder Politiek. Afterwards Politiek lists nothing while
        // Sport still lists 7, so only the record for article 42 is affected.
        io { db.favoriteDao().updateFavoriteTitle("42", "Politiek") }
        assertEquals(emptyList<String>(), io { db.favoriteDao().findFavoriteTags("Politiek") })
        assertEquals(listOf("7"), io { db.favoriteDao().findFavoriteTags("Sport") })
    }

    @Test
    fun aReplacedNewsSectionKeepsOnlyTheNewItemsWithTheirFavouriteFlag() {
        val db = open()
        // Builds a news item whose timestamp is id times 1000 and whose headline and links are
        // derived from the id; every other field is fixed.
        fun item(id: Long, position: Int) = NewsEntity("nieuws", "Binnenland", id, 1_000L * id, "article", "label",
            "Kop $id", "teaser", "https://example.test/$id", "urn:$id", null, null, null, position, null, null, null)
        io {
            db.sectionsDao().insertFeeds(listOf(SectionEntity("nieuws", "https://example.test/nieuws", null, NewsCategory.NEWS)))
            db.newsDao().replaceSection("nieuws", listOf(item(1, 0), item(2, 1)))
            // Article 3 is marked as a favourite before it appears in the section, and the flag
            // shows once it does.
            db.favoriteDao().insertFavorite(FavoriteEntity(articleId = 3L, title = "Kop 3"))
            // The second replace drops item 1, moves item 2 to position 0 and adds item 3 at
            // position 1.
            db.newsDao().replaceSection("nieuws", listOf(item(2, 0), item(3, 1)))
        }

        val section = db.newsDao().observeFeedSection("nieuws").blockingFirst()
        assertEquals(listOf(2L to false, 3L to true), section.map { it.article.articleId to it.isFavorite })
        // The item is looked up by id together with its section name, here Binnenland.
        assertEquals("Kop 3", io { db.newsDao().getItem(3L, "Binnenland").blockingGet() }.headline)
    }

    @Test
    fun anUnseenWhatsNewPageIsReturnedOnlyOnceItsShowAfterTimeHasPassed() {
        val db = open()
        // Inserts every page that NRCWhatsNewEntity.getAll returns.
        io { db.whatsNewDao().insertPages(NRCWhatsNewEntity.getAll()) }
        // The query compares with SQLite's clock in whole seconds, so a page due "now" shows from
        // the next second on.
        Thread.sleep(1_100)
        assertEquals(NRCWhatsNewPage.PAGE_OVERVIEW, io { db.whatsNewDao().getUnseenPage().blockingGet() }!!.page)

        io {
            db.whatsNewDao().markPageSeen(NRCWhatsNewPage.PAGE_OVERVIEW)
            db.whatsNewDao().markPageSeen(NRCWhatsNewPage.PAPER_OVERVIEW)
        }
        // AUTO_DELETE is unseen but due only in 30 days.
        assertNull(io { db.whatsNewDao().getUnseenPage().blockingGet() })
    }

    @Test
    fun aVersion8DatabaseMigratesTo18KeepingItsRows() {
        // Writes an old schema under the file name DatabaseModule opens, so open() must migrate it
        // from version 8 up.
        val file = context.getDatabasePath("nrc-room-database")
        file.parentFile!!.mkdirs()
        SQLiteDatabase.openOrCreateDatabase(file, null).use { old ->
            old.execSQL("CREATE TABLE `IssueFile` (`date` TEXT NOT NULL, `path` TEXT NOT NULL, `preview` TEXT NOT NULL, `didOpen` INTEGER NOT NULL, PRIMARY KEY(`date`))")
            old.execSQL("CREATE TABLE `Favorite` (`id` TEXT NOT NULL, `date` TEXT, `title` TEXT, `section` TEXT, `url` TEXT, `urn` TEXT, PRIMARY KEY(`id`))")
            old.execSQL("CREATE TABLE `HtmlIssue` (`date` TEXT NOT NULL, PRIMARY KEY(`date`))")
            old.execSQL("CREATE TABLE `HtmlArticle` (`articlePrimaryKey` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sectionKey` INTEGER NOT NULL, `id` TEXT NOT NULL, `pageId` TEXT NOT NULL, `title` TEXT NOT NULL, `html` TEXT NOT NULL, FOREIGN KEY(`sectionKey`) REFERENCES `HtmlSection`(`sectionPrimaryKey`) ON UPDATE NO ACTION ON DELETE CASCADE )")
            old.execSQL("CREATE INDEX `index_HtmlArticle_sectionKey` ON `HtmlArticle` (`sectionKey`)")
            old.execSQL("CREATE TABLE `HtmlSection` (`sectionPrimaryKey` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `issueDate` TEXT NOT NULL, `id` TEXT NOT NULL, `title` TEXT NOT NULL, FOREIGN KEY(`issueDate`) REFERENCES `HtmlIssue`(`date`) ON UPDATE NO ACTION ON DELETE CASCADE )")
            old.execSQL("CREATE INDEX `index_HtmlSection_issueDate` ON `HtmlSection` (`issueDate`)")
            old.execSQL("CREATE TABLE `Feed` (`issueDate` TEXT NOT NULL, `kiosk_preview_768` TEXT NOT NULL, `revision` INTEGER NOT NULL, `assets` TEXT NOT NULL, PRIMARY KEY(`issueDate`))")
            // One row each in Feed, Favorite and IssueFile, all for 20190105, to follow through
            // the migrations.
            old.execSQL("INSERT INTO Feed VALUES ('20190105', 'k.webp', 3, 'https://example.test/assets')")
            old.execSQL("INSERT INTO Favorite VALUES ('frame-9', '20190105', 'Oude kop', 'Binnenland', 'https://example.test/9', 'urn:9')")
            old.execSQL("INSERT INTO IssueFile VALUES ('20190105', '/gone', 'p.webp', 1)")
            // Sets SQLite's user_version, which Room reads as the schema version it has to migrate
            // from.
            old.version = 8
        }

        val db = open()
        val issues = db.feedDao().observeIssues().blockingFirst()
        // The old Feed row survives with hasAccess false, a column the version 8 table did not
        // have.
        assertEquals(listOf("20190105" to false), issues.map { it.issue.date to it.issue.hasAccess })
        // Favourites are looked up by a uuid built from the issue date and the old id, so the
        // migrated row must keep both.
        val favorite = io { db.favoriteDao().findFavoriteByUrl(FavoriteEntity.generateUuid("20190105", "frame-9")).blockingGet() }
        assertEquals("frame-9" to "Oude kop", favorite.pageFrameId to favorite.title)
        // Issue files are dropped by 8 -> 9; what's new pages are seeded by 9 -> 10.
        assertEquals(emptyList<IssueFileEntity>(), db.issueFileDao().observeAllSettings().blockingFirst())
        // Waits past the next whole second, as in the what's new test, so a seeded page that is
        // due now is returned.
        Thread.sleep(1_100)
        assertNotNull(io { db.whatsNewDao().getUnseenPage().blockingGet() })
    }
}
