/*
 * Binds a feed of recommendation items to two row layouts, article rows and video rows, chosen by
 * item type 3 or 4. Article rows show the last column's name and avatar, a cover image and a
 * formatted time, and report taps to OnRecommendClickListener. Video rows size a 16:9 container
 * and link a VideoCoverView to the row's YtxPlayerView. On play, a row either asks
 * VideoPlayListener for the URL or hands the stored URL to the shared RecyclerPlayerManager.
 * Full-screen callbacks from FullScreenPlayerManager drive the isFull flag, which steers back
 * handling and detach cleanup. The host sets both listeners before any row is tapped, calls
 * onResume to register for full-screen callbacks, and calls onDestroy to release the player and
 * unregister.
 */
package com.soltetec.newstar.module.headline.information

import android.app.Activity
import android.content.pm.ActivityInfo
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.nortevio.ngt.player.FullScreenPlayerManager
import com.nortevio.ngt.player.RecyclerPlayerManager
import com.nortevio.ngt.player.VideoCoverView
import com.nortevio.ngt.player.YtxPlayerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.soltetec.newstar.module.R
import com.soltetec.newstar.module.headline.data.RecommendColum
import com.soltetec.newstar.module.headline.data.RecommendInfo
import com.soltetec.newstar.module.headline.recommend.recommendlist.Interface.OnRecommendClickListener
import com.soltetec.newstar.module.headline.recommend.recommendlist.Interface.VideoPlayListener
import com.soltetec.newstar.module.headline.util.DateUtil2
import com.soltetec.newstar.module.headline.util.ScreenUtils
import com.soltetec.newstar.module.headline.util.Utils

/**
 * The adapter is itself the full-screen listener, so full-screen state changes come back to it
 * through onCreatedFullScreenPlayerView and onAfterExitFullScreen.
 */
@NBSInstrumented
class InformationAdapter(var activity: Activity) :
    BaseMultiItemQuickAdapter<MultiEntityWrapper<RecommendInfo>, BaseViewHolder>(null),
    FullScreenPlayerManager.FullScreenListener, FullScreenPlayerManager.ExitFullScreenListener {

    /**
     * True from onCreatedFullScreenPlayerView until onAfterExitFullScreen; while set, handleBack
     * consumes the back press and detached video rows leave the shared player alone.
     */
    private var isFull: Boolean = false
    /**
     * Types registered in init; convertItem and releaseDetachedHolder branch on these values, and
     * a row of any other type is bound to nothing.
     */
    private val TYPE_VIDEO = 4
    private val TYPE_ARTICLE = 3
    /**
     * Read only when a video row is played or leaves full screen, so setVideoPlayListener must run
     * before then or the read throws UninitializedPropertyAccessException.
     */
    private lateinit var videoPlayListener: VideoPlayListener
    /**
     * Read only when an article row is tapped, so setOnRecommendClickListener must run before
     * that.
     */
    private lateinit var onRecommendClickListener: OnRecommendClickListener

    init {
        addItemType(TYPE_VIDEO, R.layout.item_info_video)
        addItemType(TYPE_ARTICLE, R.layout.item_info_article)
    }

    override fun convert(helper: BaseViewHolder?, item: MultiEntityWrapper<RecommendInfo>?) {
        convertItem(helper, item)
    }

    /**
     * Delegates to releaseDetachedHolder, which also makes the super call.
     */
    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        releaseDetachedHolder(holder)
    }

    fun setVideoPlayListener(videoPlayListener: VideoPlayListener){
        this.videoPlayListener = videoPlayListener
    }

    fun setOnRecommendClickListener(onRecommendClickListener: OnRecommendClickListener){
        this.onRecommendClickListener = onRecommendClickListener
    }

    /**
     * A null holder or item binds nothing, but item.data is force-unwrapped, so a wrapper without
     * data throws for either row type.
     */
    protected fun convertItem(holder: BaseViewHolder?, item: MultiEntityWrapper<RecommendInfo>?) {
        if (holder == null || item == null) return
        val item_type = holder.itemViewType
        var info: RecommendInfo? = null
        if (item_type == TYPE_ARTICLE) {
            info = item.data
            convertArticle(holder, info!!)
        } else if (item_type == TYPE_VIDEO) {
            info = item.data
            convertVideo(holder, info!!)
        }


    }

    private fun convertVideo(baseHelper: BaseViewHolder, mRecommendInfo: RecommendInfo) {
        val recommendColums = mRecommendInfo.columnBeans
        var recommendColumBean: RecommendColum? = null
        // With several columns, the loop leaves the last one. A null or empty list leaves it null,
        // so the name is empty and the avatar request gets an empty string, leaving icon_default
        // as placeholder or error image.
        if (recommendColums != null && !recommendColums.isEmpty()) {
            // the last column of the list is shown
            for (recommendColum in recommendColums) {
                recommendColumBean = recommendColum
            }
        }
        baseHelper.setText(R.id.tv_name, if (null == recommendColumBean) "" else recommendColumBean!!.name)
        val avatar = baseHelper.getView<ImageView>(R.id.avatar)
        Glide.with(activity)
            .asDrawable()
            .load(if (recommendColumBean?.backImage == null) "" else recommendColumBean?.backImage)
            .apply(RequestOptions().placeholder(R.mipmap.icon_default).error(R.mipmap.icon_default))
            .into((VideoImageTarget(avatar)))
        baseHelper.setText(R.id.tv_video_title, mRecommendInfo.title)
        baseHelper.setText(R.id.tv_date, DateUtil2.formatDateOrTime(mRecommendInfo.showTime))
        // Stays 00:00 unless videoDuration has text; that text is parsed with toFloat, so
        // non-numeric text throws NumberFormatException.
        var duration = "00:00"
        if (mRecommendInfo.attribute != null && null != mRecommendInfo.attribute.videoDuration && !TextUtils.isEmpty(mRecommendInfo.attribute.videoDuration)) {
            duration = Utils.formatSeconds(mRecommendInfo.attribute.videoDuration!!.toFloat())
        }
        baseHelper.setText(R.id.tv_duration, duration)
        val mRlVideoContainer = baseHelper.getView<RelativeLayout>(R.id.video_container)
        // The cast requires the container's parent to be a LinearLayout.
        val layoutParams = mRlVideoContainer.layoutParams as LinearLayout.LayoutParams
        // Width is the screen width minus 29dp, and the height is 9/16 of it with the division
        // done first. For example, a width of 1051 px gives 1051/16 = 65, and 65 × 9 = 585 rather
        // than 591.
        val width = ScreenUtils.getScreenSize(activity)[0] - ScreenUtils.dpToPx(activity, 29f)
        layoutParams.height = width / 16 * 9
        mRlVideoContainer.layoutParams = layoutParams
        // playVideo later uses this captured position to index data, so it must still point at
        // this row when play is tapped.
        val adapterPosition = baseHelper.adapterPosition
        convertPlayer(baseHelper, mRecommendInfo, adapterPosition)
    }

    private fun convertPlayer(helper: BaseViewHolder, info: RecommendInfo, position: Int) {
        val playerView = helper.getView<YtxPlayerView>(R.id.video_view)
        val videoCoverView = helper.getView<VideoCoverView>(R.id.video_controller)
        // Binding the cover also reloads the placeholder cover image on every bind.
        bindCoverToPlayerView(playerView, videoCoverView, info)
        videoCoverView.setCoverPlayListener(object : VideoCoverView.CoverPlayListener {


            override fun onPlay() {
                helper.setGone(R.id.tv_duration, false)
                if (info.attribute != null) {
                    // If the URL has not been loaded yet and videoSource is not "1", the listener
                    // gets the item, position and player. Otherwise the stored articleVideo is
                    // played; with no attribute at all, an empty URL is played.
                    if (!info.isLoadedVideoUrl && "1" != info.attribute.videoSource) {
                        videoPlayListener.onPlayVideo(info, position, playerView)
                    } else {
                        playVideo(playerView, position, info.attribute.articleVideo)
                    }
                } else {
                    playVideo(playerView, position, "")
                }
            }

            override fun onPause() {
                helper.setGone(R.id.tv_duration, true)
            }

            // The full-screen button on the inline cover leads to exitFullScreen.
            override fun onFullScreenClick() {
                if (null != activity) {
                    exitFullScreen()
                }
            }


            // Leaving full screen reports this item to VideoPlayListener as stopped.
            override fun onFullScreenChanged(isFullScreen: Boolean) {
                if (!isFullScreen) {
                    videoPlayListener.onVideoStop(info)
                }
            }

            override fun onControlsVisibilityChanged(visible: Boolean) {

            }

        })
    }


    /**
     * The shared manager is moved to this row's player and position, and the URL, title and
     * licence URL are set on it before play().
     */
    fun playVideo(playerView: YtxPlayerView, position: Int, videoUrl: String) {
        val mRecommendInfo = data[position].data
        resetVideoUrl(mRecommendInfo, videoUrl)
        RecyclerPlayerManager.getInstance(activity).attachView(playerView, position)
        RecyclerPlayerManager.getInstance(activity).url = videoUrl
        // The title stored here is read back as mediaExtension to build the full-screen title in
        // onCreatedFullScreenPlayerView.
        RecyclerPlayerManager.getInstance(activity).setMediaExtension(mRecommendInfo.title)
        RecyclerPlayerManager.getInstance(activity).setDrmLicenseUrl(if (mRecommendInfo.attribute.imageUrl == null) "" else mRecommendInfo.attribute.imageUrl)
        RecyclerPlayerManager.getInstance(activity).play()
    }


    /**
     * Caching a non-empty URL sets isLoadedVideoUrl, so the next onPlay for this item skips the
     * listener and plays articleVideo directly. An empty URL changes nothing.
     */
    private fun resetVideoUrl(mRecommendInfo: RecommendInfo, videoUrl: String) {
        if (!TextUtils.isEmpty(videoUrl)) {
            mRecommendInfo.attribute.articleVideo = videoUrl
            mRecommendInfo.isLoadedVideoUrl = true
        }
    }

    /**
     * Forces portrait before asking FullScreenPlayerManager to exit; isFull is cleared only when
     * onAfterExitFullScreen is called back.
     */
    private fun exitFullScreen() {
        activity!!.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        FullScreenPlayerManager.getInstance().exitFullScreen(activity)
    }

    /**
     * Links cover and player both ways: the cover gets the player and its controller, and the
     * player reports binding to the cover. The same wiring serves inline rows and the full-screen
     * overlay.
     */
    private fun bindCoverToPlayerView(playerView: YtxPlayerView, videoCoverView: VideoCoverView,

                                      mRecommendInfo: RecommendInfo) {
        videoCoverView.setPlayerView(playerView)
        videoCoverView.visibility = View.VISIBLE
        videoCoverView.setControlView(playerView.controller)
        playerView.setOnBindPlayerListener(videoCoverView)
        initPlaceHolderImage(playerView, mRecommendInfo)
    }

    /**
     * Corners are rounded by 4dp. A null attribute loads an empty string, leaving
     * bg_default_middle. coverView must be an ImageView for the cast to succeed.
     */
    private fun initPlaceHolderImage(playerView: YtxPlayerView, mRecommendInfo: RecommendInfo) {
        val mRoundTransformation = RoundedCorners(ScreenUtils.dpToPx(activity, 4f))
        Glide.with(activity).load(if (mRecommendInfo.attribute == null) "" else mRecommendInfo.attribute.imageUrl)
                .apply(RequestOptions.bitmapTransform(mRoundTransformation).placeholder(R.mipmap.bg_default_middle)
                .error(R.mipmap.bg_default_middle))
                .into(playerView.coverView as ImageView)
    }


    private fun convertArticle(baseHelper: BaseViewHolder, mRecommendInfo: RecommendInfo) {
        val recommendColums = mRecommendInfo.columnBeans
        var recommendColum: RecommendColum? = null
        if (recommendColums != null && recommendColums.isNotEmpty()) {
            // the last column of the list is shown
            for (colum in recommendColums) {
                recommendColum = colum
            }
        }
        baseHelper.setText(R.id.tv_name, if (null == recommendColum) "" else recommendColum.name)
        val avatar = baseHelper.getView<ImageView>(R.id.avatar)

        Glide.with(activity)
            .asDrawable()
            .load(if (recommendColum?.backImage == null) "" else recommendColum?.backImage)
            .apply(RequestOptions().placeholder(R.mipmap.icon_default).error(R.mipmap.icon_default))
            .into((ArticleImageTarget(avatar)))

        baseHelper.setText(R.id.tv_title, mRecommendInfo.title)
        val imageView = baseHelper.getView<ImageView>(R.id.iv_cover)

        // An empty imageUrl or a null attribute loads an empty string, so bg_default_small shows.
        Glide.with(activity).load(if (TextUtils.isEmpty(mRecommendInfo.attribute?.imageUrl)) "" else mRecommendInfo.attribute?.imageUrl).apply(RequestOptions().placeholder(R.mipmap.bg_default_small).error(R.mipmap.bg_default_small)).into(imageView)

        baseHelper.setText(R.id.tv_source_time, DateUtil2.formatDateOrTime(mRecommendInfo.showTime))
        // The listener is replaced on every bind, so a tap reports the item currently bound to
        // this recycled holder.
        baseHelper.getView<RelativeLayout>(R.id.ll_article_layout).setOnClickListener {
            onRecommendClickListener.onArticleClick(mRecommendInfo)
        }

    }

    override fun onAfterExitFullScreen() {
        isFull = false
    }

    /**
     * Builds a fresh cover for the full-screen layout and gives it its own play listener. position
     * indexes data, so it must be a valid row.
     */
    override fun onCreatedFullScreenPlayerView(layout: FrameLayout?, playerView: YtxPlayerView?, position: Int) {
        val mRecommendInfo = data[position].data
        isFull = true
        val videoCoverView = VideoCoverView(activity, true)
        layout?.addView(videoCoverView)

        // A null or empty title becomes blank. Longer than 16 characters is cut to the first 16
        // plus "...", so a 20-character title shows 16 characters and then "...".
        var title= RecyclerPlayerManager.getInstance(activity).mediaExtension
        if(TextUtils.isEmpty(title)) {
            title=""
        }
       else if (title.length > 16) {
            title = title.substring(0, 16) + "..."
        }
        videoCoverView.setFullScreenTitle(title)
        bindCoverToPlayerView(playerView!!, videoCoverView, mRecommendInfo)
        // The play button starts in the same state as the shared player when full screen opens.
        videoCoverView.setPlayBtnState(RecyclerPlayerManager.getInstance(activity).isPlaying)
        videoCoverView.setCoverPlayListener(object : VideoCoverView.CoverPlayListener {

            override fun onPlay() {
                if (playerView != null && playerView.controller != null) {
                    val baseControlView = playerView.controller
                    // A finished video restarts from position 0; otherwise play resumes where it
                    // stopped.
                    if (baseControlView.isPlaybackEnded()) {
                        playerView.controller.seekToPosition(0)
                    }
                    playerView.controller.play()
                }
            }


            override fun onPause() {}

            override fun onFullScreenClick() {
                if (null != activity) {
                    exitFullScreen()
                }
            }

            override fun onFullScreenChanged(isFullScreen: Boolean) {

            }

            override fun onControlsVisibilityChanged(visible: Boolean) {

            }

        })
    }

    /**
     * The super call lives here because onViewDetachedFromWindow only delegates. Only video rows
     * act, and nothing is released while isFull is set, so full-screen playback survives. With no
     * adapter position (-1), the whole shared player is released; otherwise the manager is told
     * which position detached.
     */
    fun releaseDetachedHolder(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)
        val type = holder.itemViewType
        if (type == TYPE_VIDEO) {
            if (isFull) return
            if (holder.adapterPosition == -1) {
                RecyclerPlayerManager.getInstance(activity).release()
            } else {
                RecyclerPlayerManager.getInstance(activity).onViewDetached(holder.adapterPosition)
            }
        }
    }


    /**
     * Playback left in the shared manager from an earlier list is released when this adapter
     * attaches.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        RecyclerPlayerManager.getInstance(activity).release()
    }



    /**
     * Registering lets FullScreenPlayerManager deliver its callbacks to this adapter.
     */
    fun onResume() {
        FullScreenPlayerManager.getInstance().register(this)
    }



    /**
     * Only pauses; the player stays attached, so playback can continue later.
     */
    fun onPause() {
        RecyclerPlayerManager.getInstance(activity).pausePlayback()
    }


    /**
     * Releases the shared player first, then stops full-screen callbacks.
     */
    fun onDestroy() {
        RecyclerPlayerManager.getInstance(activity).release()
        FullScreenPlayerManager.getInstance().unregister(this)
    }



    /**
     * Returns true when the back press was used to leave full screen, and false to let the host
     * handle it.
     */
    fun handleBack(): Boolean {
        if (isFull) {
            exitFullScreen()
            return true
        }
        return false
    }
}
