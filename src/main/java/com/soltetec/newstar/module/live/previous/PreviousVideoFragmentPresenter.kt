/*
 * Drives a paged list of a room's previous videos. onViewCreated builds the adapter, attaches it
 * to the view's RecyclerView and loads page 1, and the adapter's load-more callback then requests
 * further pages. Each page comes from model.getVideoList. updateData drops entries without a video
 * and then either replaces the adapter data (page 1) or appends to it. pageNo is shared by load,
 * reload, load-more and failure handling, and only one list request is kept at a time.
 */
package com.soltetec.newstar.module.live.previous

import android.app.Activity
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.nortevio.retrofitadapter2.YtxHttpObserver
import com.nortevio.retrofitadapter2.exception.RetrofitException
import com.nortevio.ytxemotionkeyboard.utils.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.quarinex.appframework.LazyFragmentPresenter
import com.soltetec.newstar.module.live.event.RoomVideoEvent
import com.soltetec.newstar.module.live.support.http.data.NewPreviousVideo

import io.reactivex.Observable
import io.reactivex.functions.Predicate

import org.greenrobot.eventbus.EventBus

class PreviousVideoFragmentPresenter(view: IPreVideoFragmentView, val activity: Activity, val roomId: String, val periodNo: String) :
        LazyFragmentPresenter<PreVideoFragmentModel, IPreVideoFragmentView>(PreVideoFragmentModel(), view),
        BaseQuickAdapter.RequestLoadMoreListener,
        PreviousVideoListAdapter.ItemClick {

    /**
     * One-based page counter: reloadData resets it, onLoadMoreRequested increments it before
     * loading, and a failed later page rolls it back.
     */
    private var pageNo = 1

    /**
     * 视频列表数据
     */
    private var videoListSubscription: YtxHttpObserver<List<NewPreviousVideo>>? = null
    private var liveSubscription: YtxHttpObserver<*>? = null

    private var adapter: PreviousVideoListAdapter? = null

    override fun onViewCreated(savedInstanceState: Bundle?) {
        super.onViewCreated(savedInstanceState)
        this.adapter = PreviousVideoListAdapter()
        this.adapter?.setPeriodNo(periodNo)
        this.adapter?.setItemClick(this)
        this.adapter?.setEnableLoadMore(true)
        val recyclerView = view.recyclerView
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = adapter
        // Binding to the RecyclerView lets the adapter call onLoadMoreRequested when scrolling
        // reaches the end.
        this.adapter?.setOnLoadMoreListener(this, recyclerView)
        loadData()
    }

    // Keeps only entries that carry a video
    private object VideoPredicate : Predicate<NewPreviousVideo> {
        override fun test(it: NewPreviousVideo): Boolean {
            return hasVideo(it)
        }

        private fun hasVideo(it: NewPreviousVideo): Boolean = !StringUtils.isEmpty(it.video)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposing here keeps a late response from updating a destroyed view.
        unsubscribeVideoList()
    }

    /**
     * Moves the adapter's current-period marker to the clicked entry and redraws every row, then
     * posts the entry's roomVideo with img as its cover; roomVideo must be non-null or !! throws.
     */
    override fun onItemClick(previousVideo: NewPreviousVideo) {
        adapter?.setPeriodNo(previousVideo.periodNo)
        adapter?.notifyDataSetChanged()
        if (liveSubscription != null && liveSubscription?.isDisposed!!) {
            liveSubscription?.dispose()
        }
        previousVideo.roomVideo!!.coverImage = previousVideo.img
        EventBus.getDefault().post(RoomVideoEvent(activity.hashCode(), previousVideo.roomVideo))
    }

    fun loadData() {
        // Nothing is requested until onViewCreated has created the adapter.
        adapter?.let {
            // Dropping the previous observer means an older page's response cannot land after a
            // newer request.
            unsubscribeVideoList()
            videoListSubscription = object : YtxHttpObserver<List<NewPreviousVideo>>() {
                override fun onSuccess(list: List<NewPreviousVideo>?) {
                    // An empty response shows the empty view only while the adapter holds no rows;
                    // otherwise it falls through to loadMoreEnd.
                    if ((list == null || list.isEmpty()) && adapter != null && adapter!!.itemCount == 0) {
                        view.smartRefreshLayout.finishRefresh()
                        view.showEmptyView()
                        return
                    }
                    // A full page means more may follow, so load-more stays active; a short page
                    // ends paging.
                    if (list != null && list.size >= PreVideoFragmentModel.SIZE_PER_PAGE) {
                        adapter?.loadMoreComplete()
                    } else {
                        adapter?.loadMoreEnd()
                    }
                    // list!! throws if the server returns null while rows are already shown.
                    updateData(list!!)
                }

                override fun onFailed(e: RetrofitException?) {
                    // Failing page 3 sets pageNo back to 2, so the next load-more asks for page 3
                    // again.
                    if (pageNo == 1) {
                        view.smartRefreshLayout.finishRefresh()
                    } else {
                        pageNo--
                    }
                    view.showErrorView()
                }
            }
            val ob = model.getVideoList(roomId, pageNo)
            ob.subscribe(videoListSubscription!!)
        }
    }

    /**
     * Restarting at page 1 makes updateData replace the contents instead of appending.
     */
    fun reloadData() {
        view.showProgress()
        pageNo = 1
        loadData()
    }

    override fun onLoadMoreRequested() {
        pageNo++
        loadData()
    }

    private fun updateData(videoList: List<NewPreviousVideo>) {
        // Filtered entries are collected into one list, so onSuccess runs once per page.
        Observable.fromIterable(videoList)
                .filter(VideoPredicate)
                .toList()
                .toObservable()
                .subscribe(object : YtxHttpObserver<List<NewPreviousVideo>>() {
                    override fun onSuccess(list: List<NewPreviousVideo>?) {
                        if (pageNo == 1) {
                            view.smartRefreshLayout.finishRefresh()
                            adapter?.setNewData(list!!)
                        } else {
                            adapter?.addData(list!!)
                        }
                        // If every entry on a later page lacks a video, existing rows stay visible
                        // rather than the empty view.
                        if (list == null || (list.isEmpty() && adapter != null && adapter!!.itemCount == 0)) {
                            view.showEmptyView()
                        } else {
                            view.showContent()
                        }
                    }

                    override fun onFailed(e: RetrofitException?) {
                        super.onFailed(e)
                    }
                })
    }

    private fun unsubscribeVideoList() {
        videoListSubscription?.dispose()
        // A null field means no list request is outstanding.
        videoListSubscription = null
    }

}
