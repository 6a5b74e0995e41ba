/*
 * Pairs a LiveData of paged items with a LiveData that reports the network load status as a
 * Resource.
 */
package app.resource

import androidx.lifecycle.LiveData
import androidx.paging.PagedList

data class PagedResource<K : Any, T : Any>(
    val pagedList: LiveData<PagedList<T>>,
    val networkState: LiveData<Resource<*>>
) {
    override fun toString(): String =
        "NRCPagedResource(pagedList=$pagedList, networkState=$networkState)"
}
