/*
 * Pages list data by acting as the loader for its own ListStatusHandler. loadNext posts a loading
 * state and asks the handler either to refresh or to load more. Subclasses fetch a page and report
 * the outcome through handleSuccess or handleError. The updateList and setListHasMore overrides
 * then publish results to liveData, hasMore and state for the activity to observe.
 */
package com.soltetec.uiframe

import androidx.lifecycle.MutableLiveData
import kotlin.collections.ArrayList

/**
 * 使用分页异源方式获取数据
 * 使用ListAdapter或者其他源码分页方式则不需要使用此类
 */
abstract class ListViewModel<T> : LifecycleViewModel(), ListStatusHandler.ListLoader<T> {

    abstract fun pageSize(): Int
    abstract fun firstPage(): Int
    /**
     * The handler is built during construction, so firstPage() and pageSize() run before subclass
     * properties are initialized and must return values that do not depend on them.
     */
    var listHandler = ListStatusHandler(firstPage(), pageSize(), this)
    /**
     * 监听数据分页变化 :Pair -> (datas, isAppend)
     */
    var liveData = MutableLiveData<Pair<List<T>, Boolean>>()
    /**
     * 是否还有更多数据
     */
    var hasMore = MutableLiveData<Boolean>()

    var state = MutableLiveData<Int>()

    /**
     * 加载数据
     * @param loadNext
     *          false 重新加载,会将之前缓存列表清空
     *          true  加载新的分页数据, 会在列表后面追加数据
     */
    fun loadNext(loadNext: Boolean) {
        if (!loadNext) {
            state.postValue(STATE_LOADING)
            listHandler.refresh()
        } else {
            state.postValue(STATE_LOADING_APPEND)
            listHandler.loadMore()
        }
    }

    override fun setListHasMore(hasMore: Boolean) {
        this.hasMore.postValue(hasMore)
    }

    override fun updateList(data: List<T>?, append: Boolean) {
        val adapterData = if (data == null) Pair(ArrayList<T>(), append) else Pair(data, append)
        // liveData is set synchronously and state is posted afterwards, so observers receive the
        // data before its state, and this call has to run on the main thread.
        liveData.value = adapterData

        // Null data is published as an empty list; only an empty non-append result reports
        // STATE_EMPTY, and an empty appended page still reports STATE_SUCC.
        if(adapterData.first.isEmpty() && !append){
            state.postValue(STATE_EMPTY)
        }else {
            state.postValue(STATE_SUCC)
        }
    }

    /**
     * 处理错误回调
     */
    protected fun handleError(page: Int) {
        listHandler.finishLoading()

        // Loading is finished before the error is posted; a failure on firstPage() gives
        // STATE_ERROR, and a failure on any later page gives STATE_ERROR_APPEND.
        if (page == firstPage()) {
            state.postValue(STATE_ERROR)
        } else {
            state.postValue(STATE_ERROR_APPEND)
        }
    }

    /**
     * 处理成功回调
     */
    protected open fun handleSuccess(data: List<T>, loadPage: Int) {
        listHandler.onDataLoaded(data, loadPage)
    }
    companion object {
        const val STATE_SUCC = 0x01
        const val STATE_ERROR = 0x02
        const val STATE_LOADING = 0x03
        const val STATE_EMPTY = 0x04

        const val STATE_ERROR_APPEND = 0x05 //加载更多错误
        const val STATE_LOADING_APPEND = 0x06 //加载更多
    }
}
