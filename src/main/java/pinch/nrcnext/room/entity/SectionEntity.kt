/*
 * Describes a news section by label and href, typed by NewsCategory; url is optional and defaults
 * to null.
 */
package pinch.nrcnext.room.entity

import pinch.nrcnext.ui.news.NewsCategory

data class SectionEntity(val label: String, val href: String, val url: String? = null, val sectionType: NewsCategory) {
    override fun toString(): String {
        return "NRCSectionEntity(label=$label, href=$href, url=$url, sectionType=$sectionType)"
    }
}
