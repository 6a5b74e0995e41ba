/*
 * Maps any favorite lookup result to true, so a favorite that is found reads as favorited.
 */
package pinch.nrcnext.ui.search

import io.reactivex.functions.Function
import pinch.nrcnext.room.entity.FavoriteEntity

object AlwaysTrueMapper : Function<FavoriteEntity, Boolean> {
    override fun apply(favorite: FavoriteEntity): Boolean {
        return true
    }
}
