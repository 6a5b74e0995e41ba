/*
 * Turns a failed stream's Throwable into an error Resource, so search results keep arriving as
 * values.
 */
package pinch.nrcnext.ui.search

import app.resource.Resource
import io.reactivex.functions.Function
import pinch.nrcnext.ui.search.result.SearchItem

object ErrorMapper : Function<Throwable, Resource<List<SearchItem>>> {

    override fun apply(error: Throwable): Resource<List<SearchItem>>  {
        return Resource.error(error)
    }
}
