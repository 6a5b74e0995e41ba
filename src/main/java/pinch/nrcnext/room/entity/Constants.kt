/*
 * Holds the table and column names shared by the entity annotations, so both ends of a relation or
 * foreign key spell a column the same way.
 */
package pinch.nrcnext.room.entity

/**
 * Table and column names used in the entity annotations, as the schema in NRCDatabase_Impl has them.
 */
object Constants {
    const val DATABASE_TABLE_NAME_FAVORITE = "Favorite"
    const val DATABASE_TABLE_NAME_ISSUES = "Feed"
    const val DATABASE_TABLE_NAME_HISTORY = "history"
    const val DATABASE_TABLE_FOLDERS = "folders"
    const val DATABASE_TABLE_FAVOURITE_FOLDERS = "favouriteFolders"
    const val DATABASE_FIELD_NAME_ID = "id"
    const val DATABASE_FIELD_NAME_DATE = "date"
    /**
     * Same text as DATABASE_FIELD_NAME_DATE, so FeedEntityWithProducts joins an issue's date to a
     * product column that is also named date.
     */
    const val DATABASE_FIELD_NAME_ISSUE_ID = "date"
    const val DATABASE_FIELD_NAME_PAGEFRAME = "page_frame_id"
    const val DATABASE_FIELD_NAME_ARTICLE = "article_id"
    const val DATABASE_FIELD_NAME_ARTICLE_ID = "article_id"
    const val DATABASE_FIELD_NAME_TITLE = "title"
    const val DATABASE_FIELD_NAME_SECTION = "section"
    const val DATABASE_FIELD_NAME_URL = "url"
    const val DATABASE_FIELD_NAME_URN = "urn"
    const val DATABASE_FIELD_NAME_IMAGE = "image_url"
    const val DATABASE_FIELD_NAME_DATE_ADDED = "date_added"
    const val DATABASE_FIELD_NAME_IS_SYNCED = "is_synced"
    const val DATABASE_FIELD_NAME_ABSTRACT = "article_abstract"
    /**
     * Names the favourite-folder column that holds a folder's name, which points at FolderEntity's
     * name key.
     */
    const val DATABASE_FIELD_NAME_FOLDERS_ID = "folder_name"
    const val DATABASE_FIELD_NAME_FOLDERS_NAME = "name"
}
