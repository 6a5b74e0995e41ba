/*
 * Room type converters that store a NewsCategory as its code and an NRCWhatsNewPage as its id in
 * Int columns, and turn those Ints back into values.
 */
package pinch.nrcnext.room

import androidx.room.TypeConverter
import pinch.nrcnext.ui.news.NewsCategory
import pinch.nrcnext.ui.whatsnew.NRCWhatsNewPage

class PageSectionMapper {
    @TypeConverter
    fun sectionIdOf(sectionType: NewsCategory): Int = sectionType.code

    @TypeConverter
    fun pageIdOf(page: NRCWhatsNewPage): Int = page.id

    @TypeConverter
    fun findSectionById(id: Int): NewsCategory {
        // first throws NoSuchElementException when no category has this code, so reading an
        // unknown stored Int fails instead of returning null.
        return NewsCategory.values().first { it.code == id }
    }

    @TypeConverter
    fun findPageById(id: Int): NRCWhatsNewPage {
        return NRCWhatsNewPage.values().first { it.id == id }
    }
}
