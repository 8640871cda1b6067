/*
 * Unlike GSYVideoPlayer, whose GSYVideoManager holds the one playback engine, each view here owns
 * its own MediaPlayer; entering full screen moves that object to the new view, whose TextureView
 * attaches its surface once available, and leaving moves it back and reattaches the small view's
 * surface.
 */
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.StandardVideoAllCallBack;

/**
 * Stand-in for GSYVideoPlayer's player view (com.shuyu.gsyvideoplayer, not served): a video on a
 * TextureView played by Android's MediaPlayer, under a thumbnail until it starts, with a start /
 * pause button, a title bar with back, and a full-screen button. Its states run as the library's
 * do: NORMAL 0, PREPARING 1, PLAYING 2, PAUSE 5, AUTO_COMPLETE 6, ERROR 7; each step is reported to
 * the StandardVideoAllCallBack. A subclass adds its own layout (getLayoutId) over the video.
 */
public abstract class GSYBaseVideoPlayer extends FrameLayout {

    /**
     * GSYVideoPlayer also has a buffering state (3); none exists here, so a stall while loading
     * stays PLAYING.
     */
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    protected boolean mIfCurrentIsFullscreen;
    protected int mCurrentState = CURRENT_STATE_NORMAL;
    protected String mUrl;
    protected String mTitle;
    protected StandardVideoAllCallBack mVideoAllCallBack;

    private int playPosition = -1;
    /**
     * playTag and the fields below through needLockFull are only stored and never read in this
     * stub, whereas GSYVideoPlayer uses them for list tracking, caching, touch gestures, rotation,
     * landscape lock and full-screen animation.
     */
    private String playTag;
    private boolean cache;
    private boolean touchWidget = true;
    private boolean rotateViewAuto;
    private boolean lockLand;
    private boolean showFullAnimation;
    private boolean needLockFull;

    private MediaPlayer mediaPlayer;
    private Surface surface;
    private TextureView textureView;
    private FrameLayout thumbContainer;
    private LinearLayout topBar;
    private ImageView backButton;
    private TextView titleTextView;
    private ImageView startButton;
    private ImageView fullscreenButton;
    private GSYBaseVideoPlayer fullPlayer;
    private GSYBaseVideoPlayer smallPlayer;

    public GSYBaseVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        mIfCurrentIsFullscreen = fullFlag;
        init(context);
    }

    public GSYBaseVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /** The subclass's own layout over the video, or 0 for none. */
    public abstract int getLayoutId();

    protected void init(Context context) {
        setBackgroundColor(Color.BLACK);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                surface = new Surface(texture);
                if (mediaPlayer != null) {
                    mediaPlayer.setSurface(surface);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                surface = null;
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        thumbContainer = new FrameLayout(context);
        thumbContainer.setOnClickListener(v -> {
            if (mCurrentState == CURRENT_STATE_NORMAL) {
                callBack(c -> c.onClickStartThumb(mUrl, mTitle, this));
                clickStart();
            }
        });
        addView(thumbContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (getLayoutId() != 0) {
            LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        }
        int padding = dp(8);
        topBar = new LinearLayout(context);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        topBar.setPadding(padding, padding, padding, padding);
        backButton = new ImageView(context);
        backButton.setImageResource(android.R.drawable.ic_menu_revert);
        backButton.setOnClickListener(v -> {
            if (mIfCurrentIsFullscreen) {
                clearFullscreen();
            }
        });
        topBar.addView(backButton, new LinearLayout.LayoutParams(dp(24), dp(24)));
        titleTextView = new TextView(context);
        titleTextView.setTextColor(Color.WHITE);
        titleTextView.setPadding(padding, 0, 0, 0);
        topBar.addView(titleTextView);
        addView(topBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        startButton = new ImageView(context);
        startButton.setImageResource(android.R.drawable.ic_media_play);
        startButton.setOnClickListener(v -> clickStart());
        addView(startButton, new LayoutParams(dp(48), dp(48), Gravity.CENTER));
        fullscreenButton = new ImageView(context);
        fullscreenButton.setImageResource(android.R.drawable.ic_menu_zoom);
        fullscreenButton.setOnClickListener(v -> {
            if (mIfCurrentIsFullscreen) {
                clearFullscreen();
            } else {
                startWindowFullscreen(getContext(), true, true);
            }
        });
        addView(fullscreenButton, new LayoutParams(dp(32), dp(32), Gravity.BOTTOM | Gravity.END));
    }

    public void setUp(String url, boolean cacheWithPlay, String title) {
        mUrl = url;
        cache = cacheWithPlay;
        mTitle = title;
        titleTextView.setText(title);
    }

    public void setThumbImageView(View view) {
        thumbContainer.removeAllViews();
        if (view != null) {
            thumbContainer.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void setIsTouchWiget(boolean touchWidget) {
        this.touchWidget = touchWidget;
    }

    public void setRotateViewAuto(boolean rotateViewAuto) {
        this.rotateViewAuto = rotateViewAuto;
    }

    public void setLockLand(boolean lockLand) {
        this.lockLand = lockLand;
    }

    public void setPlayTag(String playTag) {
        this.playTag = playTag;
    }

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public void setShowFullAnimation(boolean showFullAnimation) {
        this.showFullAnimation = showFullAnimation;
    }

    public void setNeedLockFull(boolean needLockFull) {
        this.needLockFull = needLockFull;
    }

    public void setStandardVideoAllCallBack(StandardVideoAllCallBack callBack) {
        mVideoAllCallBack = callBack;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public ImageView getFullscreenButton() {
        return fullscreenButton;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    /** The player that shows the video now: the full-screen one while there is one. */
    public GSYBaseVideoPlayer getCurrentPlayer() {
        return fullPlayer != null ? fullPlayer : this;
    }

    public boolean isIfCurrentIsFullscreen() {
        return mIfCurrentIsFullscreen;
    }

    private void clickStart() {
        switch (mCurrentState) {
            case CURRENT_STATE_PLAYING:
                onVideoPause();
                callBack(c -> {
                    if (mIfCurrentIsFullscreen) {
                        c.onClickStopFullscreen(mUrl, mTitle, this);
                    } else {
                        c.onClickStop(mUrl, mTitle, this);
                    }
                });
                break;
            case CURRENT_STATE_PAUSE:
                callBack(c -> {
                    if (mIfCurrentIsFullscreen) {
                        c.onClickResumeFullscreen(mUrl, mTitle, this);
                    } else {
                        c.onClickResume(mUrl, mTitle, this);
                    }
                });
                onVideoResume();
                break;
            case CURRENT_STATE_PREPAREING:
                break;
            default:
                if (mCurrentState == CURRENT_STATE_ERROR) {
                    callBack(c -> c.onClickStartError(mUrl, mTitle, this));
                } else {
                    callBack(c -> c.onClickStartIcon(mUrl, mTitle, this));
                }
                if (isWifi()) {
                    startPlayLogic();
                } else {
                    showWifiDialog();
                }
                break;
        }
    }

    /** Asked before playing off Wi-Fi; this one plays. */
    protected void showWifiDialog() {
        startPlayLogic();
    }

    public void startPlayLogic() {
        releasePlayer();
        GSYVideoManager.instance().setCurrent(this);
        setState(CURRENT_STATE_PREPAREING);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(mp -> onPrepared());
        mediaPlayer.setOnCompletionListener(mp -> {
            setState(CURRENT_STATE_AUTO_COMPLETE);
            callBack(c -> c.onAutoComplete(mUrl, mTitle, this));
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            onError();
            return true;
        });
        try {
            mediaPlayer.setDataSource(mUrl);
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            }
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            onError();
        }
    }

    public void onPrepared() {
        if (mediaPlayer == null) {
            return;
        }
        applyMute(GSYVideoManager.instance().isNeedMute());
        mediaPlayer.start();
        setState(CURRENT_STATE_PLAYING);
        callBack(c -> c.onPrepared(mUrl, mTitle, this));
    }

    private void onError() {
        releasePlayer();
        setState(CURRENT_STATE_ERROR);
        callBack(c -> c.onPlayError(mUrl, mTitle, this));
    }

    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PLAYING && mediaPlayer != null) {
            mediaPlayer.pause();
            setState(CURRENT_STATE_PAUSE);
        }
    }

    public void onVideoResume() {
        if (mCurrentState == CURRENT_STATE_PAUSE && mediaPlayer != null) {
            mediaPlayer.start();
            setState(CURRENT_STATE_PLAYING);
        }
    }

    public void release() {
        releasePlayer();
        GSYVideoManager.instance().clearCurrent(this);
        setState(CURRENT_STATE_NORMAL);
    }

    /** Called by GSYVideoManager: silences or restores the sound. */
    public void applyMute(boolean mute) {
        if (mediaPlayer != null) {
            float volume = mute ? 0f : 1f;
            mediaPlayer.setVolume(volume, volume);
        }
    }

    /** Hides the controls, as when a notice covers the video. */
    protected void hideAllWidget() {
        startButton.setVisibility(GONE);
        topBar.setVisibility(GONE);
        fullscreenButton.setVisibility(GONE);
    }

    /**
     * Shows the video over the whole window in a new player of the same kind, which takes over the
     * playback; its back or full-screen button brings it back here.
     */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // actionBar and statusBar are ignored here, while GSYVideoPlayer hides the action bar and
        // status bar according to them; a repeat call returns the existing full-screen player, and
        // a context with no Activity behind it gives null.
        Activity activity = activityOf(context);
        if (activity == null || fullPlayer != null) {
            return fullPlayer;
        }
        GSYBaseVideoPlayer full;
        try {
            full = getClass().getConstructor(Context.class, Boolean.class).newInstance(context, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("can't make a full-screen " + getClass(), e);
        }
        full.setUp(mUrl, cache, mTitle);
        full.setPlayPosition(playPosition);
        full.setStandardVideoAllCallBack(mVideoAllCallBack);
        full.mediaPlayer = mediaPlayer;
        full.setState(mCurrentState);
        full.smallPlayer = this;
        mediaPlayer = null;
        fullPlayer = full;
        GSYVideoManager.instance().setCurrent(full);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(full,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        callBack(c -> c.onEnterFullscreen(mUrl, mTitle, full));
        return full;
    }

    /**
     * The full-screen view is removed at once, with none of the exit animation GSYVideoPlayer can
     * play; the small view takes back the MediaPlayer and state and re-binds its own surface,
     * because the player last drew on the full-screen view's.
     */
    private void clearFullscreen() {
        GSYBaseVideoPlayer small = smallPlayer;
        if (small == null) {
            return;
        }
        ((ViewGroup) getParent()).removeView(this);
        small.mediaPlayer = mediaPlayer;
        mediaPlayer = null;
        small.fullPlayer = null;
        small.setState(mCurrentState);
        if (small.mediaPlayer != null && small.surface != null) {
            small.mediaPlayer.setSurface(small.surface);
        }
        GSYVideoManager.instance().setCurrent(small);
        small.callBack(c -> c.onQuitFullscreen(mUrl, mTitle, small));
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void setState(int state) {
        mCurrentState = state;
        boolean showThumb = state == CURRENT_STATE_NORMAL || state == CURRENT_STATE_ERROR;
        thumbContainer.setVisibility(showThumb ? VISIBLE : GONE);
        startButton.setImageResource(state == CURRENT_STATE_PLAYING ? android.R.drawable.ic_media_pause
                : android.R.drawable.ic_media_play);
    }

    /**
     * A missing network counts as Wi-Fi here, which GSYVideoPlayer's Wi-Fi check does not do.
     */
    private boolean isWifi() {
        ConnectivityManager manager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info == null || info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private void callBack(java.util.function.Consumer<StandardVideoAllCallBack> call) {
        if (mVideoAllCallBack != null) {
            call.accept(mVideoAllCallBack);
        }
    }

    private int dp(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
