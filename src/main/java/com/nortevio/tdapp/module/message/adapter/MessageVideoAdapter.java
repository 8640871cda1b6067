/*
 * List adapter whose rows each hold an inline video player, alongside a title, play count and
 * publish time. createBaseViewHolder makes every holder a VideoViewHolder, and
 * VideoViewHolder.bind configures that row's player through a per-holder GSYVideoOptionBuilder.
 * The adapter subscribes to EventBus only while it is attached to a RecyclerView. Orientation
 * events there set isFullscreen, which stops the detach handler from pausing a video that has
 * moved to landscape fullscreen. When a row leaves the window while it owns the playing video,
 * that video is paused. Start, resume and thumbnail clicks pass the message id to the hosting
 * MessageFragment through markRead.
 */
package com.nortevio.tdapp.module.message.adapter;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.nortevio.tdapp.R;
import com.nortevio.tdapp.application.ImageLoader;
import com.nortevio.tdapp.module.gsyVideoSupport.EmptyVideoCallback;
import com.nortevio.tdapp.module.gsyVideoSupport.ScrollAutoPlayHelper;
import com.nortevio.tdapp.module.gsyVideoSupport.SampleCoverVideo;
import com.nortevio.tdapp.module.message.MessageFragment;
import com.nortevio.tdapp.module.message.data.MessageData;
import com.nortevio.tdapp.module.message.event.OrientationEvent;
import com.nortevio.tdapp.support.utils.TimeUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.soltetec.superstar.statistics.EventBuilder;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class MessageVideoAdapter extends MessageAdapter {

    /**
     * Built from a band of screen positions centred on the screen and the id of each row's player
     * container.
     */
    ScrollAutoPlayHelper videoConfig;
    /**
     * Tracks the last orientation event; landscape counts as fullscreen.
     */
    boolean isFullscreen = false;
    private Activity activity;
    private RecyclerView recyclerView;
    private MessageFragment listFragment;

    public MessageVideoAdapter(Fragment fragment, int layoutResId) {
        super(fragment, layoutResId);
        // The hosting fragment must be a MessageFragment; any other fragment type fails this cast
        // during construction.
        listFragment = ((MessageFragment) fragment);
        activity = fragment.getActivity();
        //模拟获取可视范围的上限值和下限值
        int minY = CommonUtil.getScreenHeight(activity) / 2 - CommonUtil.dip2px(activity, 180);
        int maxY = CommonUtil.getScreenHeight(activity) / 2 + CommonUtil.dip2px(activity, 180);
        videoConfig = new ScrollAutoPlayHelper(R.id.rl_video_container, minY, maxY);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindMessage(helper, (MessageData.Message) item);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        // Delegates to onVideoDetached, which also calls the library's own detach handling.
        onVideoDetached((BaseViewHolder) holder);
    }

    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        // Every row holder is a VideoViewHolder, which makes the cast in bindMessage valid.
        return new VideoViewHolder(activity, view);
    }

    @Override
    protected void bindMessage(BaseViewHolder helper, MessageData.Message item) {
        helper.setText(R.id.tv_title, item.title);
        // The play count comes from item.videoView, formatted through a string resource.
        helper.setText(com.soltetec.venus.R.id.tv_play_times, activity.getString(R.string.video_play_times, item.videoView));
        helper.setText(R.id.tv_time, TimeUtils.formatTime(item.publishTime));
        VideoViewHolder holder = (VideoViewHolder) helper;
        // The adapter position is passed on and becomes the player's play position, matching the
        // check in onVideoDetached.
        holder.bind(helper.getAdapterPosition(), item);
    }

    @Override
    public void onPause() {
        // Pauses whichever video the shared GSYVideoManager is currently playing, not a specific
        // row.
        GSYVideoManager.onPause();
    }

    @Subscribe
    public void onOrientationChanged(OrientationEvent event) {
        if (event.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isFullscreen = true;
        } else {
            isFullscreen = false;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // EventBus registration follows the RecyclerView attachment, so orientation events arrive
        // only while the list is attached; the unregister below balances it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        EventBus.getDefault().unregister(this);
    }

    /**
     * item移出屏幕时,非全屏且该位置的视频正在播放则暂停
     */
    public void onVideoDetached(BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // In fullscreen the player has left the row, so a row going off screen must not stop it.
        if (isFullscreen) {
            return;
        }
        if (!(holder instanceof VideoViewHolder)) {
            return;
        }

        SampleCoverVideo gsyVideoPlayer = ((VideoViewHolder) holder).videoPlayer;
        if (gsyVideoPlayer == null) {
            return;
        }
        int state = gsyVideoPlayer.getCurrentState();
        // The manager's play position identifies which row started playback; only that row's
        // player is paused, and only if it is still playing.
        int position = GSYVideoManager.instance().getPlayPosition();
        if (state == GSYBaseVideoPlayer.CURRENT_STATE_PLAYING && position == holder.getAdapterPosition()) {
            gsyVideoPlayer.onVideoPause();
        }
    }

    private void markRead(MessageData.Message message) {
        // Reloads through the hosting fragment, passing this message's id.
        listFragment.loadMessages(message.id);
    }

    private JSONObject buildTrackJson(MessageData.Message message) {
        return new EventBuilder()
                .put("article_title", message.title)
                .put("information_type", message.getMessageTab().name)
                .build();
    }

    private void onEnterFullscreen2(MessageData.Message message) {

    }

    private void onPlayError2(MessageData.Message message) {

    }

    private void isRefresh() {

    }


    public class VideoViewHolder extends BaseViewHolder {

        /**
         * Shared play tag which, together with the row position, is given to the video manager so
         * the playing row can be identified.
         */
        public static final String PLAY_TAG = "MessageVideoList";

        private Activity activity = null;

        public SampleCoverVideo videoPlayer;

        ImageView coverView;

        GSYVideoOptionBuilder optionBuilder;

        public VideoViewHolder(Activity activity, View itemView) {
            super(itemView);
            this.activity = activity;
            // The player is the view with the container id that was also given to the scroll
            // helper.
            videoPlayer = (SampleCoverVideo) itemView.findViewById(R.id.rl_video_container);
            // One thumbnail view per holder, created with the application context and reused for
            // every bind.
            coverView = new ImageView(activity.getApplicationContext());
            optionBuilder = new GSYVideoOptionBuilder();
        }

        public void bind(final int position, final MessageData.Message message) {
            coverView.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageLoader.with(listFragment)
                    .load(message.cover)
                    .centerCrop()
                    .placeholder(R.drawable.cover_video)
                    .into(coverView);
            // The thumbnail is handed to the player again below, and Android refuses to add a view
            // that still has a parent, so it is first removed from its old one.
            if (coverView.getParent() != null) {
                ((ViewGroup) coverView.getParent()).removeView(coverView);
            }

            // The same builder is reused, so every option is set again on each bind to overwrite
            // the previous row's settings.
            optionBuilder
                    .setIsTouchWiget(false)
                    .setThumbImageView(coverView)
                    .setUrl(message.videoUrl)
                    .setVideoTitle(message.title)
                    .setCacheWithPlay(true)
                    .setRotateViewAuto(true)
                    .setLockLand(true)
                    .setPlayTag(PLAY_TAG)
                    .setShowFullAnimation(true)
                    .setNeedLockFull(true)
                    .setPlayPosition(position)
                    .setStandardVideoAllCallBack(new EmptyVideoCallback() {
                        @Override
                        public void onPrepared(String url, Object... objects) {
                            super.onPrepared(url, objects);

                            // Sound is turned on once the video is prepared in the row; the
                            // fullscreen callbacks below keep it on too.
                            if (!videoPlayer.isIfCurrentIsFullscreen()) {
                                GSYVideoManager.instance().setNeedMute(false);
                            }
                        }


                        @Override
                        public void onQuitFullscreen(String url, Object... objects) {
                            super.onQuitFullscreen(url, objects);
                            //退出全屏也不静音
                            GSYVideoManager.instance().setNeedMute(false);
                        }


                        @Override
                        public void onEnterFullscreen(String url, Object... objects) {
                            super.onEnterFullscreen(url, objects);
                            //全屏不静音
                            GSYVideoManager.instance().setNeedMute(false);


                            onEnterFullscreen2(message);
                        }


                        @Override
                        public void onPlayError(String url, Object... objects) {
                            super.onPlayError(url, objects);
                            // A playback error switches this row's player to its load-failed view.
                            videoPlayer.showLoadFailed();
                        }


                        @Override
                        public void onClickStartIcon(String url, Object... objects) {
                            // Start, resume and thumbnail clicks all call markRead with this row's
                            // message.
                            markRead(message);
                            isRefresh();
                        }


                        @Override
                        public void onClickResume(String url, Object... objects) {
                            markRead(message);
                            isRefresh();
                        }


                        @Override
                        public void onClickResumeFullscreen(String url, Object... objects) {
                            markRead(message);
                            isRefresh();
                        }


                        @Override
                        public void onClickStartThumb(String url, Object... objects) {
                            super.onClickStartThumb(url, objects);
                            markRead(message);
                            isRefresh();
                        }


                        @Override
                        public void onResumed() {
                            super.onResumed();
                            isRefresh();
                        }


                        @Override
                        public void onPaused() {
                            super.onPaused();
                            onPlayError2(message);
                        }


                        @Override
                        public void onReleased() {
                            super.onReleased();
                            onPlayError2(message);
                        }


                        @Override
                        public void onClickStop(String url, Object... objects) {
                            super.onClickStop(url, objects);
                            onPlayError2(message);
                        }


                        @Override
                        public void onClickStopFullscreen(String url, Object... objects) {
                            super.onClickStopFullscreen(url, objects);
                            onPlayError2(message);
                        }

                    })
                    .build(videoPlayer);

            //隐藏过去的标题和返回
            videoPlayer.getTitleTextView().setVisibility(View.GONE);
            videoPlayer.getBackButton().setVisibility(View.GONE);
            // The fullscreen button is given its own handler, which opens the fullscreen window on
            // the holder's activity.
            videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startFullscreen(videoPlayer);
                }
            });
        }

        private void startFullscreen(StandardGSYVideoPlayer gsyVideoPlayer) {
            gsyVideoPlayer.startWindowFullscreen(activity, true, true);
        }
    }
}
