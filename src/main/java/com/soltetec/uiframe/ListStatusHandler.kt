package com.soltetec.uiframe

/**
 * Paging state of a list: the last loaded page, whether a load runs and whether more pages follow.
 * refresh loads the first page again and loadMore the next one; the loader reports each page back
 * through onDataLoaded, or finishLoading when it failed.
 */
class ListStatusHandler<T>(private val firstPage: Int, private val pageSize: Int, private val loader: ListLoader<T>) {

    private var page = firstPage
    private var loading = false
    private var hasMore = true

    fun refresh() {
        loading = true
        loader.loadPage(firstPage)
    }

    /**
     * Does nothing while a load runs or after a short page.
     */
    fun loadMore() {
        if (loading || !hasMore) return
        loading = true
        loader.loadPage(page + 1)
    }

    fun finishLoading() {
        loading = false
    }

    /**
     * A page shorter than pageSize is the last one; any page after the first is appended.
     */
    fun onDataLoaded(data: List<T>, loadedPage: Int) {
        loading = false
        page = loadedPage
        hasMore = data.size >= pageSize
        loader.updateList(data, loadedPage != firstPage)
        loader.setListHasMore(hasMore)
    }

    interface ListLoader<T> {
        fun loadPage(page: Int)

        fun updateList(data: List<T>?, append: Boolean)

        fun setListHasMore(hasMore: Boolean)
    }
}
