/*
 * Frame layout that hosts a video surface, an overlay with cover, error and loading views, a
 * control view and a guide overlay, and keeps them in step with a SimpleExoPlayer. The constructor
 * reads XML attributes, inflates the base layout and inserts the surface and the overlay children.
 * It then puts a live or on-demand controller in place of a placeholder. setPlayer moves the inner
 * PlayerEventListener and the surface from the old player to the new one. From then on, that
 * listener's callbacks drive the aspect ratio and the visibility of the cover, loading, error and
 * guide views. Touches go to a GestureDetector whose callbacks toggle the controller, pause or
 * resume playback, and react to slides.
 */
package com.nortevio.ngt.player;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.TextRenderer;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.util.Assertions;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class YtxPlayerView extends FrameLayout {
    private static final String TAG = "YtxPlayerView";


    // Content frame

    /**
     * The surface view isn't instantiated.
     */
    private static final int SURFACE_NONE = 0;
    /**
     * Surface view is SurfaceView.
     */
    private static final int SURFACE_VIEW = 1;
    /**
     * Surface view is TextureView.
     */
    private static final int SURFACE_TEXTURE = 2;

    /**
     * Null only in edit mode; setResizeMode and the aspect-ratio methods check that it is present
     * before using it.
     */
    private final AspectRatioFrameLayout contentFrame;
    /**
     * One instance serves player events, video size and text output, so the same object must be
     * removed in every role when a player is swapped or released.
     */
    private final PlayerEventListener playerListener;

    /**
     * Created in the constructor from the surface type and added at index 0 of the content frame;
     * null when the type is none or the layout has no content frame.
     */
    private View videoSurface;

    // Overlay
    private BaseControlView controller;
    private FrameLayout overlayFrame;
    private View coverView;
    private View errorView;
    private View loadingView;

    /**
     * Set by attachToManager and cleared by detachFromManager, and handed to every controller that
     * is installed or replaced.
     */
    private PlayerController playerManager;
    private SimpleExoPlayer player;
    /**
     * When false, the slide callbacks return early; single and double taps still work.
     */
    private boolean gestureEnabled = true;

    private boolean live;
    private boolean pip;
    private boolean bindToManager;

    // attr
    private boolean controllerHideOnTouch;
    private boolean controllerAutoShow;
    /**
     * Ratio computed from the last video size event; resetVideoAspectRatio falls back to it, and 0
     * means no size has arrived yet.
     */
    private float defaultAspectRatio;
    /**
     * Override set by setVideoAspectRatio; 0 means no override, so video size events apply the
     * ratio they compute.
     */
    private float videoAspectRatio;
    private GestureDetector gestureDetector;
    protected FrameLayout guideView;

    // 限制重连次数
    private int retryLimit = 2;
    /**
     * retry decrements this and canRetry refuses at 0, so with the initial value of 2 at most two
     * retries go through for this view.
     */
    private int retryCount = retryLimit;

    private OnBindPlayerListener bindListener;

    public void setOnBindPlayerListener(OnBindPlayerListener listener) {
        this.bindListener = listener;
    }

    /**
     * Also hands the manager to the current controller; controllers installed later get it from
     * setLive, setController or setPlayer.
     */
    final void attachToManager(PlayerController playerManager) {
        this.playerManager = playerManager;
        if (controller != null) {
            controller.setYtxPlayerManager(playerManager);
        }
        bindToManager = true;
    }

    /**
     * Clears the manager both here and on the current controller, so neither keeps the old one.
     */
    final void detachFromManager() {
        playerManager = null;
        bindToManager = false;
        if (controller != null) {
            controller.setYtxPlayerManager(null);
        }
    }

    public BaseControlView getController() {
        return controller;
    }

    public YtxPlayerView(@NonNull Context context) {
        this(context, null);
    }

    public YtxPlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YtxPlayerView(@NonNull Context context, @Nullable AttributeSet attrs, @androidx.annotation.AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // check is edit mode
        if (isInEditMode()) {
            // In the layout editor only a launcher icon is shown; the final fields must still be
            // assigned before the early return, or the class would not compile.
            contentFrame = null;
            videoSurface = null;
            controller = null;
            playerListener = null;
            ImageView logo = new ImageView(context, attrs);
            logo.setImageResource(R.mipmap.ic_launcher);
            addView(logo);
            return;
        }

        // base attr
        boolean useController = true;
        // Defaults that apply when no attributes are given: a SurfaceView surface, fit resize
        // mode, and a controller that hides on touch and shows automatically.
        int surfaceType = SURFACE_VIEW;
        int resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT;
        boolean controllerHideOnTouch = true;
        boolean controllerAutoShow = true;
        int loadingViewId = 0;
        int errorViewId = 0;
        int coverViewId = 0;
        if (attrs != null) {
            // Resolving through the theme lets a default style given by defStyleAttr supply values
            // the XML leaves out; the finally block recycles the array even if a read throws.
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.YtxPlayerView, defStyleAttr, 0);
            try {
                useController = a.getBoolean(R.styleable.YtxPlayerView_ytx_use_controller, useController);
                surfaceType = a.getInt(R.styleable.YtxPlayerView_ytx_surface_type, surfaceType);
                resizeMode = a.getInt(R.styleable.YtxPlayerView_ytx_resize_mode, resizeMode);
                controllerHideOnTouch = a.getBoolean(R.styleable.YtxPlayerView_ytx_hide_on_touch, controllerHideOnTouch);
                controllerAutoShow = a.getBoolean(R.styleable.YtxPlayerView_ytx_auto_show, controllerAutoShow);
                loadingViewId = a.getResourceId(R.styleable.YtxPlayerView_ytx_loading_view, loadingViewId);
                errorViewId = a.getResourceId(R.styleable.YtxPlayerView_ytx_error_view, errorViewId);
                coverViewId = a.getResourceId(R.styleable.YtxPlayerView_ytx_cover_view, coverViewId);
                live = a.getBoolean(R.styleable.YtxPlayerView_ytx_is_live, live);
                pip = a.getBoolean(R.styleable.YtxPlayerView_ytx_is_pip, pip);
            } finally {
                a.recycle();
            }
        }

        // inflate view
        LayoutInflater.from(context).inflate(R.layout.widget_ytx_simple_player_view, this);
        playerListener = new PlayerEventListener();

        // 1. content view
        contentFrame = findViewById(R.id.ytx_player_content_frame);
        // setResizeMode checks that the content frame exists, so it is only called when the layout
        // provides one.
        if (contentFrame != null) {
            setResizeMode(resizeMode);
        }

        if (contentFrame != null && surfaceType != SURFACE_NONE) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Any surface type other than texture, including unknown values, produces a
            // SurfaceView.
            videoSurface = surfaceType == SURFACE_TEXTURE ? new TextureView(context) : new SurfaceView(context);
            videoSurface.setLayoutParams(params);
            // A transparent pixel format on the SurfaceView's holder lets content behind the
            // surface show through where no video has been drawn.
            if (videoSurface instanceof SurfaceView) {
                ((SurfaceView) videoSurface).getHolder().setFormat(PixelFormat.TRANSPARENT);
            }

            // Index 0 puts the surface beneath any other children of the content frame.
            contentFrame.addView(videoSurface, 0);
        } else {
            videoSurface = null;
        }

        // 2. overlay view
        overlayFrame = findViewById(R.id.ytx_player_overlay);
        if (overlayFrame != null) {
            // Without a custom cover layout, a full-size FIT_XY ImageView is used, so a cover view
            // exists whenever the overlay frame does.
            if (coverViewId > 0) {
                coverView = LayoutInflater.from(context).inflate(coverViewId, overlayFrame, false);
                overlayFrame.addView(coverView);
            } else {
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                coverView = new ImageView(context, attrs);
                coverView.setLayoutParams(params);
                ((ImageView) coverView).setScaleType(ImageView.ScaleType.FIT_XY);
                overlayFrame.addView(coverView);
            }

            // Error and loading views start GONE; player callbacks reveal them through
            // setErrorVisible and setLoadingVisible.
            if (errorViewId > 0) {
                errorView = LayoutInflater.from(context).inflate(errorViewId, overlayFrame, false);
                errorView.setVisibility(GONE);
                overlayFrame.addView(errorView);
            }

            if (loadingViewId > 0) {
                loadingView = LayoutInflater.from(context).inflate(loadingViewId, overlayFrame, false);
                loadingView.setVisibility(GONE);
                overlayFrame.addView(loadingView);
            }
        }

        // 3. control view
        YtxControlView customController = findViewById(R.id.ytx_controller);
        View controllerPlaceholder = findViewById(R.id.ytx_player_controller_placeholder);
        // A controller declared in the layout wins. Otherwise a controller is built only when
        // there is a placeholder and the controller attribute is on: the live variant with
        // controls enabled, the on-demand variant with them disabled.
        if (customController != null) {
            this.controller = customController;
        } else if (controllerPlaceholder != null && useController) {
            if (live) {
                this.controller = new YtxLiveControlView(context, attrs);
                this.controller.setControlsEnabled(true);
            } else {
                this.controller = new YtxControlView(context, attrs);
                this.controller.setControlsEnabled(false);
            }
            this.controller.setPip(pip);
            // The new controller takes the placeholder's layout params and its index in the
            // parent, so it sits where the placeholder is declared; the placeholder stays in the
            // tree.
            this.controller.setLayoutParams(controllerPlaceholder.getLayoutParams());
            ViewGroup parent = ((ViewGroup) controllerPlaceholder.getParent());
            int controllerIndex = parent.indexOfChild(controllerPlaceholder);
            parent.addView(this.controller, controllerIndex);
        } else {
            this.controller = null;
        }

        this.controllerHideOnTouch = controllerHideOnTouch;
        this.controllerAutoShow = controllerAutoShow;
        this.gestureDetector = new GestureDetector(getContext(), new PlayerGestureListener(this, new PlayerGestureListener.GestureCallback() {
            @Override
            public boolean onSingleTap() {
                // Tapping shows a hidden controller, or hides a visible one when hide-on-touch is
                // set; returning false leaves the event unconsumed.
                if (controller == null || player == null) {
                    return false;
                }

                if (!controller.isControllerVisible()) {
                    showController(true);
                } else if (getControllerHideOnTouch()) {
                    controller.hide();
                }
                return false;
            }

            @Override
            public boolean onDoubleTap2() {
                // Double tapping pauses while playing; resuming needs a network connection and
                // first seeks back to 0 if playback has ended.
                if (controller == null) {
                    return false;
                }
                // 判断是否播放中
                if (controller.isPlaying()) {
                    controller.pause();
                } else {
                    if (!DeviceUtils.isNetworkAvailable(getContext())) {
                        return false;
                    }

                    // 播放完成后重新播放
                    if (controller.isPlaybackEnded()) {
                        controller.seekToPosition(0L);
                    }

                    controller.play();
                }

                return false;
            }

            @Override
            public boolean onSeekSlide(float percent) {
                if (!gestureEnabled) {
                    return true;
                }
                return controller.adjustVolume(percent);
            }

            @Override
            public boolean onVolumeSlide(float percent) {
                if (!gestureEnabled) {
                    return false;
                }
                int origin = BrightnessUtil.getBrightness(getContext());
                BrightnessUtil.setBrightness(getContext(), (int) (origin + percent * 255));
                return false;
            }

            @Override
            public boolean onBrightnessSlide(float percent) {
                if (!gestureEnabled) {
                    return false;
                }
                if (getPlayer() == null) {
                    return false;
                }

                long duration = getPlayer().getDuration();
                long current = getPlayer().getCurrentPosition();
                controller.seekToPosition((current + (long) (duration * percent)));
                return false;
            }

        }));

        // Tapping the guide hides it and records it as shown, so later READY states keep it
        // hidden.
        guideView = findViewById(R.id.fl_controller_guide);
        guideView.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                ControllerGuideHelper.getInstance().setGuideShown(getContext());
                guideView.setVisibility(GONE);
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

    }

    /**
     * Switches between the live and the on-demand controller, replacing the current controller.
     *
     * @param live whether the live controller is used
     */
    public void setLive(boolean live) {
        // The controller is rebuilt only on a real switch between live and on-demand.
        if (this.live == live) {
            return;
        }
        this.live = live;

        // The old controller is taken out of whatever parent holds it before a replacement is
        // built.
        if (controller != null && controller.getParent() != null) {
            ViewGroup parent = (ViewGroup) (controller.getParent());
            parent.removeView(controller);
        }
        View controllerPlaceholder = findViewById(R.id.ytx_player_controller_placeholder);
        if (controllerPlaceholder == null) {
            return;
        }
        if (live) {
            this.controller = new YtxLiveControlView(getContext());
            this.controller.setControlsEnabled(true);
        } else {
            this.controller = new YtxControlView(getContext());
            this.controller.setControlsEnabled(false);
        }
        // The replacement gets the current player, manager and pip flag, so it carries on with the
        // state of the controller it replaces.
        this.controller.setPlayer(player);
        this.controller.setYtxPlayerManager(playerManager);
        this.controller.setPip(pip);
        this.controller.setLayoutParams(controllerPlaceholder.getLayoutParams());
        ViewGroup parent = ((ViewGroup) controllerPlaceholder.getParent());
        int controllerIndex = parent.indexOfChild(controllerPlaceholder);
        parent.addView(this.controller, controllerIndex);
    }

    public void setController(BaseControlView controller) {
        if (this.controller == controller) {
            return;
        }
        // The outgoing controller is detached and hidden before the field changes, because
        // hideController acts on whatever the field holds.
        if (this.controller != null) {
            this.controller.setPlayer(null);
            this.controller.setYtxPlayerManager(null);
            hideController();
        }

        this.controller = controller;
        if (this.controller != null) {
            this.controller.setPlayer(player);
            this.controller.setYtxPlayerManager(playerManager);
            // Passing true as showForever means a newly set controller is shown whatever the
            // playback state.
            showController(true);
        }
    }

    /**
     * Sets the {@link SimpleExoPlayer} to use. The {@link SimpleExoPlayer#setTextOutput} and
     * {@link SimpleExoPlayer#setVideoListener(SimpleExoPlayer.VideoListener)} method of the player will be called
     *
     * @param player the player to load onto the view; null or the current player is ignored.
     */
    public void setPlayer(@NonNull SimpleExoPlayer player) {
        // Null and the current player are ignored, so setting the same player again does not
        // register the listener a second time.
        if (player == null || this.player == player) {
            return;
        }
        // The old player loses the listener in all three roles and its link to the surface before
        // the new one is attached.
        if (this.player != null) {
            this.player.removeListener(playerListener);
            this.player.clearTextOutput(playerListener);
            this.player.clearVideoListener(playerListener);
            if (videoSurface instanceof TextureView) {
                this.player.clearVideoTextureView((TextureView) videoSurface);
            } else if (videoSurface instanceof SurfaceView) {
                this.player.clearVideoSurfaceView((SurfaceView) videoSurface);
            }
        }

        // The cover goes up until the new player renders its first frame, when
        // onRenderedFirstFrame takes it down.
        setCoverVisible(true);
        this.player = player;
        if (controller != null) {
            controller.setPlayer(player);
            controller.setYtxPlayerManager(playerManager);
        }
        if (videoSurface instanceof TextureView) {
            player.setVideoTextureView((TextureView) videoSurface);
        } else if (videoSurface instanceof SurfaceView) {
            player.setVideoSurfaceView((SurfaceView) videoSurface);
        }
        player.setVideoListener(playerListener);
        player.setTextOutput(playerListener);
        player.addListener(playerListener);
        // With false, the controller appears only if it was already showing without a timeout or
        // if shouldShowController asks for it.
        showController(false);

        if (bindListener != null) {
            bindListener.onPlayerBound(this.player);
        }
    }

    public void releasePlayer() {
        if (player == null) {
            return;
        }

        player.removeListener(playerListener);
        player.clearTextOutput(playerListener);
        player.clearVideoListener(playerListener);
        if (videoSurface instanceof TextureView) {
            player.clearVideoTextureView((TextureView) videoSurface);
        } else if (videoSurface instanceof SurfaceView) {
            player.clearVideoSurfaceView((SurfaceView) videoSurface);
        }
        // The cover is raised while this.player still holds the old player, so if that player had
        // ended, setCoverVisible leaves the overlay background unchanged.
        setCoverVisible(true);

        this.player = null;
        if (controller != null) {
            controller.setPlayer(null);
            controller.setYtxPlayerManager(null);
            // After the controller is detached, its controls are reset so nothing from the
            // released player stays on screen.
            controller.onControlsReset();
        }

        hideController();

        if (bindListener != null) {
            bindListener.onPlayerUnbound();
        }
    }


    public void showController(boolean showForever) {
        if (controller == null) {
            return;
        }

        // A visible controller with a timeout of 0 or less counts as shown indefinitely and is
        // kept shown.
        boolean wasShowingIndefinitely = controller.isControllerVisible() && controller.getShowTimeoutMs() <= 0;
        boolean shouldShowIndefinitely = shouldShowController();
        // Example: showForever is false, the player is READY with playWhenReady true, and the
        // controller is hidden. All three terms are false, so nothing happens.
        if (showForever || wasShowingIndefinitely || shouldShowIndefinitely) {
            showControllerNow(shouldShowIndefinitely);
        }
    }

    /**
     * With no player the controller is always wanted; otherwise only when auto-show is on and the
     * player is idle, has ended, or is paused (playWhenReady false).
     */
    private boolean shouldShowController() {
        if (player == null) {
            return true;
        }

        int playbackState = player.getPlaybackState();
        return controllerAutoShow && (playbackState == Player.STATE_IDLE || playbackState == Player.STATE_ENDED
                || !player.getPlayWhenReady());
    }

    private void showControllerNow(boolean showIndefinitely) {
        if (controller == null) {
            return;
        }

        controller.show();
    }

    public void hideController() {
        if (controller != null) {
            controller.hide();
        }
    }

    /**
     * Sets the resize mode of the video.
     *
     * @param resizeMode The mode to be set
     * @see AspectRatioFrameLayout#RESIZE_MODE_FIT
     * @see AspectRatioFrameLayout#RESIZE_MODE_FIXED_WIDTH
     * @see AspectRatioFrameLayout#RESIZE_MODE_FIXED_HEIGHT
     * @see AspectRatioFrameLayout#RESIZE_MODE_FILL
     */
    public void setResizeMode(int resizeMode) {
        // checkState rejects a missing content frame, which is the case in edit mode.
        Assertions.checkState(contentFrame != null);
        contentFrame.setResizeMode(resizeMode);
    }

    /**
     * Sets the aspect ratio that this {@link YtxPlayerView}'s video should be
     * displayed in.
     *
     * @param videoAspectRatio 需要的视频aspect ratio
     */
    public void setVideoAspectRatio(float videoAspectRatio) {
        Assertions.checkState(contentFrame != null);
        // Stored so that later video size events keep this ratio instead of the video's own.
        this.videoAspectRatio = videoAspectRatio;
        contentFrame.setAspectRatio(videoAspectRatio);
    }

    /**
     * Reset the video aspect ratio. This mean the width/height ratio
     * of the video will be used as the aspect ratio.
     */
    public void resetVideoAspectRatio() {
        Assertions.checkState(contentFrame != null);
        // Clears the override; the frame returns to the last ratio computed from the video, or
        // keeps its current ratio if no size event has arrived yet (defaultAspectRatio 0).
        this.videoAspectRatio = 0;
        if (defaultAspectRatio != 0) {
            contentFrame.setAspectRatio(defaultAspectRatio);
        }
    }

    /**
     * Sets the {@link View} to present when playback fails, or null.
     *
     * @param errorView the error view to present
     */
    public void setErrorView(View errorView) {
        // Only replaces the reference that setErrorVisible toggles; the view is not added to the
        // overlay here.
        this.errorView = errorView;
    }

    /**
     * Sets the {@link View} to present until the first frame is rendered, or null.
     *
     * @param coverView the cover view to present
     */
    public void setCoverView(View coverView) {
        this.coverView = coverView;
    }

    public void addCoverView(View coverView) {
        // Index 0 places the new cover beneath the overlay's other views; it then becomes the view
        // that setCoverVisible toggles, and the previous cover stays in the overlay.
        overlayFrame.addView(coverView, 0);
        setCoverView(coverView);
    }

    /**
     * Sets the {@link View} to present while the video is buffering, or null.
     *
     * @param loadingView the loading view to present
     */
    public void setLoadingView(View loadingView) {
        this.loadingView = loadingView;
    }


    public View getCoverView() {
        return coverView;
    }

    public View getLoadingView() {
        return loadingView;
    }

    public View getErrorView() {
        return errorView;
    }

    /**
     * Returns whether the controller is hidden on touch input.
     */
    public boolean getControllerHideOnTouch() {
        return controllerHideOnTouch;
    }

    /**
     * Sets whether the controller is hidden on touch input.
     */
    public void setControllerHideOnTouch(boolean controllerHideOnTouch) {
        this.controllerHideOnTouch = controllerHideOnTouch;
    }

    /**
     * Returns whether the controller is shown automatically.
     */
    public boolean getControllerAutoShow() {
        return controllerAutoShow;
    }

    /**
     * Sets whether the controller is shown automatically.
     */
    public void setControllerAutoShow(boolean controllerAutoShow) {
        this.controllerAutoShow = controllerAutoShow;
    }

    public SimpleExoPlayer getPlayer() {
        return this.player;
    }

    // Events

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // All touches go to the gesture detector, and its result decides whether this view
        // consumes the event.
        return gestureDetector.onTouchEvent(ev);
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        // Trackball input only reveals the controller and is never consumed.
        if (controller == null || player == null) {
            return false;
        }
        showController(true);
        return false;
    }

    void setLoadingVisible(boolean isLoading) {
        if (loadingView != null) {
            // GONE rather than INVISIBLE, so a hidden view takes no space in the overlay.
            loadingView.setVisibility(isLoading ? VISIBLE : GONE);
        }
    }

    void setErrorVisible(boolean isError) {
        if (errorView != null) {
            errorView.setVisibility(isError ? VISIBLE : GONE);
        }
    }

    void setCoverVisible(boolean isCover) {
        if (coverView != null) {
            coverView.setVisibility(isCover ? VISIBLE : GONE);
        }
        if (overlayFrame != null) {
            // The overlay background is black while the cover is up and transparent otherwise,
            // except when the player has ended, in which case the background is left as it is.
            if (player == null || player.getPlaybackState() != Player.STATE_ENDED) {
                overlayFrame.setBackgroundColor(isCover ? Color.parseColor("#000000") : getContext().getResources().getColor(android.R.color.transparent));
            }
        }
    }

    void setBindToManager(boolean bindToManager) {
        this.bindToManager = bindToManager;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Entering landscape saves the current brightness, and returning to portrait restores it,
        // undoing brightness changes made in between.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            BrightnessUtil.restoreBrightness(getContext());
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            BrightnessUtil.saveOriginalBrightness(getContext());
        }
    }

    boolean isLiveController() {
        // True only for the live control variant; a controller declared in the layout or set
        // through setController counts only if it is that type.
        return controller instanceof YtxLiveControlView;
    }

    public void setGestureEnable(boolean enable) {
        gestureEnabled = enable;
    }

    public boolean canRetry() {
        // Retrying is allowed while attempts remain, a player is set and that player is not READY;
        // after two retries retryCount is 0 and further calls do nothing.
        return retryCount > 0
                && player != null
                && player.getPlaybackState() != Player.STATE_READY;
    }

    /**
     * synchronized keeps the check and the decrement together, so two calls to retry cannot both
     * pass canRetry on the last attempt.
     */
    public synchronized void retry() {
        if (canRetry()) {
            retryCount--;
            player.retry();
        }
    }

    /**
     * Notified after setPlayer installs a player and after releasePlayer removes it.
     */
    public interface OnBindPlayerListener {
        void onPlayerBound(SimpleExoPlayer player);

        void onPlayerUnbound();
    }

    /**
     * Registered with the player in all three roles; it reads and writes this view's fields
     * directly, so it acts on whichever player is currently set.
     */
    private final class PlayerEventListener implements Player.EventListener, SimpleExoPlayer.VideoListener, TextRenderer.Output {
        // SimpleExoPlayer.VideoListener
        @Override
        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            if (contentFrame != null) {
                // Ratio is width times pixel aspect over height: for example, 1440x1080 with a
                // pixel ratio of 4/3 gives 1920/1080, about 1.78. A zero height falls back to 1 to
                // avoid dividing by zero.
                float aspectRatio = height == 0 ? 1 : (width * pixelWidthHeightRatio) / height;
                defaultAspectRatio = aspectRatio;
                // An override wins, but the computed ratio is still saved for
                // resetVideoAspectRatio.
                if (videoAspectRatio != 0) {
                    contentFrame.setAspectRatio(videoAspectRatio);
                } else {
                    contentFrame.setAspectRatio(aspectRatio);
                }
            }

            Log.i(TAG, "----onVideoSizeChanged");
        }

        @Override
        public void onRenderedFirstFrame() {
            // Once the first frame is on screen, the cover and its black background are removed.
            setCoverVisible(false);

            Log.i(TAG, "----onRenderedFirstFrame");
        }

        // TextRenderer.Output

        @Override
        public void onCues(List<Cue> cues) {
            Log.i(TAG, "----onCues");
        }

        // Player.EventListener

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int finishedTaskType) {
            Log.i(TAG, "----onTimelineChanged, duration: " + (player != null ? player.getDuration() : -1));
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            Log.i(TAG, "----onTracksChanged");
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
            Log.i(TAG, "----onLoadingChanged: isLoading " + isLoading);
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            Log.i(TAG, "----onPlayerStateChanged: playWhenReady " + playWhenReady
                    + ", playbackState " + playbackState);
            // The loading view follows buffering only and goes away in every other state.
            setLoadingVisible(playbackState == Player.STATE_BUFFERING);
            // Any state other than idle gives the controller a chance to show through
            // showController(false).
            if (playbackState != Player.STATE_IDLE) {
                showController(false);
            }

            // On end the cover comes back; since the player is now ENDED, setCoverVisible leaves
            // the overlay background unchanged.
            if (playbackState == Player.STATE_ENDED) {
                setCoverVisible(true);
            }

            // Each READY state refreshes the guide from the helper's record, showing it only until
            // it has been marked as shown.
            if (playbackState == Player.STATE_READY) {
                if (guideView == null) {
                    return;
                }
                if (ControllerGuideHelper.getInstance().shouldShowGuide(getContext())) {
                    guideView.setVisibility(VISIBLE);
                } else {
                    guideView.setVisibility(GONE);
                }
            }
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
            Log.i(TAG, "----onRepeatModeChanged: " + repeatMode);
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            Log.i(TAG, "----onPlayerError: " + (error != null ? error.getMessage() : ""));
            // A playback error reveals the error view, if one is set.
            setErrorVisible(true);
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            Log.i(TAG, "----onPositionDiscontinuity");
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            Log.i(TAG, "----onPlaybackParametersChanged");
        }
    }
}
