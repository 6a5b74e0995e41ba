/*
 * Exposes the load state of a FeedPagingSource as LiveData, for use with Transformations.switchMap
 * in pagedFeed.
 */
package app.repository

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import app.feed.issues.FeedPagingSource
import app.resource.Resource

object IssueStateMapper : Function<FeedPagingSource, LiveData<Resource<*>>> {
    override fun apply(input: FeedPagingSource): LiveData<Resource<*>> {
        return input.getLoadStateLiveData()
    }
}
