/*
 * Video player view built on GSYVideoPlayer's standard player, with a cover image and an overlay
 * for load failures and mobile-data warnings. startPlayLogic shows the overlay instead of playing
 * when offline or on the first start off wifi, and tapping the overlay starts playback directly.
 * Pause, resume and release are forwarded to a VideoCallback after the player's own handling.
 */
package com.nortevio.tdapp.module.gsyVideoSupport;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortevio.support.core.utils.NetworkType;
import com.nortevio.support.core.utils.NetworkUtils;
import com.nortevio.tdapp.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.shuyu.gsyvideoplayer.listener.StandardVideoAllCallBack;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class SampleCoverVideo extends StandardGSYVideoPlayer {
    /**
     * Set only through setStandardVideoAllCallBack, and only when the callback is a VideoCallback;
     * null means no pause, resume or release notices are sent.
     */
    VideoCallback callback;
    /**
     * Kept by loadCover so that startWindowFullscreen can load the same cover into the fullscreen
     * copy.
     */
    String url;
    int placeholderRes;
    ImageView thumbImage;
    private ViewGroup errorLayout;
    private TextView messageView;
    private TextView actionView;

    public SampleCoverVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public SampleCoverVideo(Context context) {
        super(context);
    }

    public SampleCoverVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_layout_cover;
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        thumbImage = (ImageView) findViewById(R.id.thumbImage);
        errorLayout = findViewById(R.id.rl_error_layout);
        messageView = findViewById(R.id.tv_message);
        actionView = findViewById(R.id.tv_action);
        // Tapping the overlay retries, or accepts mobile data, by calling startPlay, which skips
        // the network and wifi checks in startPlayLogic.
        errorLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startPlay();
                hideErrorLayout();
            }
        });
    }

    protected void startPlay() {
        super.startPlayLogic();
    }

    public void hideErrorLayout() {
        errorLayout.setVisibility(View.GONE);
    }

    private void showErrorLayout() {
        errorLayout.setVisibility(View.VISIBLE);
        // The player's controls are hidden while the overlay shows.
        hideAllWidget();
    }

    /**
     * Glide loads into the thumb using the application context. frame(1000000L), given in
     * microseconds, asks for the video frame at one second, and the placeholder shows during
     * loading and on error.
     */
    public void loadCover(String url, int placeholderRes) {
        this.url = url;
        this.placeholderRes = placeholderRes;
        //加载封面图片资源
        Glide.with(getContext().getApplicationContext())
                .load(url)
                .apply(new RequestOptions()
                        .frame(1000000L)
                        .centerCrop()
                        .error(placeholderRes)
                        .placeholder(placeholderRes)
                )
                .into(thumbImage);
    }

    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        GSYBaseVideoPlayer player = super.startWindowFullscreen(context, actionBar, statusBar);
        ((SampleCoverVideo) player).loadCover(url, placeholderRes);

        return player;
    }


    @Override
    public void startPlayLogic() {
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            showLoadFailed();
            return;
        }
        // WifiPlayConfirm starts true, so the first start off wifi clears it and shows the
        // warning. Because the flag is static, every later non-wifi start in the process plays at
        // once, e.g. a second video on mobile data.
        if (NetworkUtils.getNetworkType(getContext()) != NetworkType.TYPE_WIFI && WifiPlayConfirm.isConfirmed()) {
            WifiPlayConfirm.setConfirmed(false);
            showWifiWarning();
        } else {
            startPlay();
        }
    }

    @Override
    protected void showWifiDialog() {
        // skip the player's own wifi dialog and run the play logic instead
        startPlayLogic();
    }

    private void showWifiWarning() {
        messageView.setText(R.string.live_without_wifi);
        actionView.setText(R.string.live_continue_watch);
        showErrorLayout();
    }

    public void showLoadFailed() {
        messageView.setText(R.string.live_load_failed);
        actionView.setText(R.string.click_to_retry);
        showErrorLayout();
    }

    @Override
    public void setStandardVideoAllCallBack(StandardVideoAllCallBack videoAllCallBack) {
        // Other callback types still reach the superclass but get no pause, resume or release
        // forwarding.
        if (videoAllCallBack instanceof VideoCallback) {
            this.callback = (VideoCallback) videoAllCallBack;
        }
        super.setStandardVideoAllCallBack(videoAllCallBack);
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
    }


    @Override
    public void onVideoPause() {
        super.onVideoPause();
        if (callback != null) {
            callback.onPaused();
        }
    }

    @Override
    public void onVideoResume() {
        super.onVideoResume();
        if (callback != null) {
            callback.onResumed();
        }
    }

    @Override
    public void release() {
        super.release();
        if (callback != null) {
            callback.onReleased();
        }
    }
}
