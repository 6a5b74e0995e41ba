package pinch.nrcnext.room

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import pinch.nrcnext.room.dao.ArticleDao
import pinch.nrcnext.room.dao.CategoryDao
import pinch.nrcnext.room.dao.FavoriteDao
import pinch.nrcnext.room.dao.FeedDao
import pinch.nrcnext.room.dao.FolderDao
import pinch.nrcnext.room.dao.IssueDao
import pinch.nrcnext.room.dao.PageDao
import pinch.nrcnext.room.dao.PodcastDao
import pinch.nrcnext.room.dao.SectionDao
import pinch.nrcnext.room.dao.SettingsDao
import pinch.nrcnext.room.dao.TopicDao
import pinch.nrcnext.room.dao.TopicSubscriptionDao
import pinch.nrcnext.room.dao.WeekDao
import pinch.nrcnext.room.entity.ArticleTopicEntity
import pinch.nrcnext.room.entity.Episode
import pinch.nrcnext.room.entity.FavoriteEntity
import pinch.nrcnext.room.entity.FavouriteFolderEntity
import pinch.nrcnext.room.entity.FeedEntity
import pinch.nrcnext.room.entity.FolderEntity
import pinch.nrcnext.room.entity.HistoryEntity
import pinch.nrcnext.room.entity.HtmlArticleEntity
import pinch.nrcnext.room.entity.HtmlIssueEntity
import pinch.nrcnext.room.entity.HtmlSectionEntity
import pinch.nrcnext.room.entity.IssueFileEntity
import pinch.nrcnext.room.entity.MyArticleEntity
import pinch.nrcnext.room.entity.NRCWhatsNewEntity
import pinch.nrcnext.room.entity.NewsEntity
import pinch.nrcnext.room.entity.PodcastAdEntity
import pinch.nrcnext.room.entity.ProductEntity
import pinch.nrcnext.room.entity.SectionEntity
import pinch.nrcnext.room.entity.TopicEntity
import pinch.nrcnext.room.entity.TopicFollowEntity
import pinch.nrcnext.room.entity.WeekEntity

/**
 * The app's Room database. Room.databaseBuilder finds NRCDatabase_Impl by name; that class holds
 * the schema (version 18), the migrations' target, and builds each DAO once.
 */
@Database(
    entities = [IssueFileEntity::class, FavoriteEntity::class, HtmlIssueEntity::class, HtmlArticleEntity::class,
        HtmlSectionEntity::class, FeedEntity::class, ProductEntity::class, NewsEntity::class,
        NRCWhatsNewEntity::class, SectionEntity::class, Episode::class, PodcastAdEntity::class,
        FolderEntity::class, FavouriteFolderEntity::class, MyArticleEntity::class, ArticleTopicEntity::class,
        TopicEntity::class, TopicFollowEntity::class, WeekEntity::class, HistoryEntity::class],
    version = 18
)
@TypeConverters(PageSectionMapper::class)
abstract class NRCDatabase : RoomDatabase() {
    /** History (HistoryDaoImpl). */
    abstract fun articleDao(): ArticleDao

    /** News items (NewsDaoImpl). */
    abstract fun newsDao(): CategoryDao

    abstract fun favoriteDao(): FavoriteDao

    /** Feed sections (FeedSectionDaoImpl). */
    abstract fun sectionsDao(): FeedDao

    abstract fun folderDao(): FolderDao

    /** Issues and their products (FeedProductDaoImpl). */
    abstract fun feedDao(): IssueDao

    /** What's new pages (WhatsNewDaoImpl). */
    abstract fun whatsNewDao(): PageDao

    abstract fun podcastDao(): PodcastDao

    /** Imported HTML of issues (HtmlDao). */
    abstract fun sectionDao(): SectionDao

    /** Downloaded issue files (IssueFileDaoImpl). */
    abstract fun issueFileDao(): SettingsDao

    /** My articles (ArticleDaoImpl). */
    abstract fun topicDao(): TopicDao

    /** Topics and the followed ones (TopicSubscriptionDaoImpl). */
    abstract fun topicSubscriptionDao(): TopicSubscriptionDao

    abstract fun weekDao(): WeekDao

    /** The news DAO under the names the issue feed and search use. */
    fun categoryDao(): CategoryDao = newsDao()

    fun searchDao(): CategoryDao = newsDao()

    /** The issue DAO under the name purchases use. */
    fun purchaseDao(): IssueDao = feedDao()

    /** The HTML DAO under the name the issue feed uses. */
    fun issueDao(): SectionDao = sectionDao()
}
