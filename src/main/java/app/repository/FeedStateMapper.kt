/*
 * Exposes the load state of an IssuePagingSource as LiveData, for use with
 * Transformations.switchMap.
 */
package app.repository

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import app.feed.issues.IssuePagingSource
import app.resource.Resource

object FeedStateMapper : Function<IssuePagingSource, LiveData<Resource<*>>> {
    override fun apply(input: IssuePagingSource): LiveData<Resource<*>> {
        return input.getLoadStateLiveData()
    }
}
