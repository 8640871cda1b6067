/*
 * Shows a draggable floating video window over other apps, driven only by intents handled in
 * onStartCommand. A start intent stores the UriParam and lazily builds the window parameters and
 * player manager. It then attaches the player view, adds the window if it is not already shown,
 * and plays, optionally seeking. Pause and stop intents pause or release the player. The float
 * view is inflated once in onCreate and reused. Its touch listener moves the window by editing the
 * shared layoutParams and, on release, may animate it to the nearer side edge. Removing the window
 * nulls layoutParams, so the next start resizes it for the current video ratio.
 */
package com.nortevio.ngt.player;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Service for picture in picture feature
 */
public class PIPService extends Service {
  /**
   * Extra keys read by onStartCommand; KEY_TYPE selects one of the ACTION_ codes, and a missing
   * type reads as 0, which matches no case.
   */
  public static final String KEY_TYPE = "type";
  public static final String KEY_URI_PARAM = "uri_param";
  public static final String KEY_POSITION = "position";
  public static final int ACTION_START = 1;
  public static final int ACTION_PAUSE = 2;
  public static final int ACTION_STOP = 3;
  private static final String TAG = "PIPService";

  private WindowManager windowManager;
  /**
   * Built by initLayoutParams on a start and nulled whenever the window is removed; the drag
   * handler and snapToEdge edit this same object and push it back to the window manager.
   */
  private WindowManager.LayoutParams layoutParams;
  // floating window and player view
  private ViewGroup floatView;
  /**
   * Found inside floatView by initFloatView and reattached to the player manager on every start.
   */
  private YtxPlayerView playerView;
  // player manager to control the instance of player
  private YtxPlayerManager pipPlayer;
  // initial uri param
  private UriParam uriParam;
  // screen width of device
  private int screenWidth;
  // screen height of device
  private int screenHeight;

  @Override
  public void onCreate() {
    super.onCreate();
    windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    // Inflating here means every later start reuses the same view and its listeners.
    initFloatView();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // A null intent or one without extras is ignored.
    Bundle bundle = intent != null ? intent.getExtras() : null;
    if (bundle != null) {
      int type = bundle.getInt(KEY_TYPE);
      switch (type) {
        case ACTION_START:
          if (bundle.containsKey(KEY_URI_PARAM)) {
            // Without this key the previous uriParam is kept, so a start can replay the last
            // video.
            uriParam = intent.getParcelableExtra(KEY_URI_PARAM);
          }
          // -1 means no seek; startPlayback seeks only for values of 0 or more, so an explicit 0
          // seeks to the beginning.
          long position = 0;
          if (bundle.containsKey(KEY_POSITION)) {
            position = bundle.getLong(KEY_POSITION);
          } else {
            position = -1;
          }
          startPlayback(position);
          break;

        case ACTION_PAUSE:
          pausePlayback();
          break;

        case ACTION_STOP:
          stopPlayback();
          break;
      }
    }
    // Returns the base class's default start mode.
    return super.onStartCommand(intent, flags, startId);
  }

  /**
   * play video with PIP
   */
  private void startPlayback(long position) {
    // layoutParams is null on the first start and after a stop, so the size follows the current
    // video ratio; a start while the window is showing keeps its size and position.
    if (this.layoutParams == null) {
      initLayoutParams();
    }
    if (pipPlayer == null) {
      pipPlayer = new YtxPlayerManager(this);
    }
    if (playerView != null) {
      pipPlayer.attachView(playerView);
    }
    // Adding only when the view has no parent avoids adding the same view to the window manager
    // twice.
    if (floatView.getParent() == null) {
      windowManager.addView(floatView, layoutParams);
    }
    // With no uriParam ever received, the window appears but nothing is played.
    if (uriParam != null) {
      pipPlayer.setUriParam(uriParam);
      pipPlayer.play();
      if (position >= 0) {
        pipPlayer.seekTo(position);
      }
    }
  }

  /**
   * pause playback
   */
  private void pausePlayback() {
    if (pipPlayer != null) {
      pipPlayer.pause();
    }
  }

  /**
   * stop playback, and release player
   */
  private void stopPlayback() {
    // The manager is released but stays in the field, so a later start calls attachView and play
    // on the same instance.
    if (pipPlayer != null) {
      pipPlayer.release();
    }
    if (floatView != null && floatView.getParent() != null) {
      windowManager.removeView(floatView);
      // Nulling layoutParams makes the next start call initLayoutParams again.
      layoutParams = null;
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Same cleanup as stopPlayback, so destroying the service also removes the overlay.
    if (pipPlayer != null) {
      pipPlayer.release();
    }
    if (floatView != null && floatView.getParent() != null) {
      windowManager.removeView(floatView);
      layoutParams = null;
    }
  }

  private void initLayoutParams() {
    // The type passed here is replaced on the next line: API 26 and later require
    // TYPE_APPLICATION_OVERLAY for app overlays, and older versions use TYPE_SYSTEM_ALERT.
    layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
    layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
    layoutParams.format = PixelFormat.TRANSLUCENT;
    // NOT_FOCUSABLE leaves key input with the app underneath; NOT_TOUCH_MODAL lets touches outside
    // the window reach it.
    layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
    // Top-left gravity makes x and y absolute offsets from the screen corner, which the clamping
    // in moveFloatView assumes.
    layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

    screenWidth = getResources().getDisplayMetrics().widthPixels;
    screenHeight = getResources().getDisplayMetrics().heightPixels;
    // With ratio > 1 the width is two thirds of the screen: 1080 px wide at 16:9 gives width 720
    // and height 720/1.78+4 = 409. Otherwise the height is a third of the screen: 1920 px high at
    // ratio 0.5 gives height 640 and width 324.
    float ratio = PipManager.getInstance().getVideoRatio();
    if (ratio > 1) {
      layoutParams.width = screenWidth * 2 / 3;
      layoutParams.height = (int) (layoutParams.width / ratio + 4);
    } else {
      layoutParams.height = screenHeight * 1 / 3;
      layoutParams.width = (int) (layoutParams.height * ratio + 4);
    }
    layoutParams.x = 0;
    // Flush left and vertically centred: a 1920 px screen and a height of 409 give y = 960 - 204 =
    // 756.
    layoutParams.y = (screenHeight / 2) - (layoutParams.height / 2);
  }

  /**
   * Clamps the requested top-left so the view stays on screen, then applies it; does nothing until
   * the view is attached. The right and bottom clamps run last, so a view larger than the screen
   * gets a negative coordinate.
   */
  private void moveFloatView(int x, int y) {
    if (floatView == null) {
      Log.d(TAG, "floatView is null");
      return;
    }
    if (floatView.getParent() == null) {
      Log.d(TAG, "floatView not add to windowManager");
      return;
    }
    if (x < 0) {
      x = 0;
    }
    if (x > screenWidth - floatView.getWidth()) {
      x = screenWidth - floatView.getWidth();
    }
    if (y < 0) {
      y = 0;
    }
    if (y > screenHeight - floatView.getHeight()) {
      y = screenHeight - floatView.getHeight();
    }
    layoutParams.x = x;
    layoutParams.y = y;
    windowManager.updateViewLayout(floatView, layoutParams);
  }

  /**
   * PIP view animation to the nearest horizontal edge
   */
  private void snapToEdge() {
    if (!PipManager.getInstance().isSnapEnabled()) return;
    if (layoutParams == null || floatView == null) {
      Log.d(TAG, "floatView or windowManagerParams is null");
      return;
    }
    // Targets 0 or the right-most x, whichever is nearer: with screen 1080 and view 720 the
    // midpoint is 180, so x 200 animates to 360 and x 150 to 0.
    ValueAnimator xAnimator = ObjectAnimator.ofInt(
        layoutParams.x,
        layoutParams.x > (screenWidth - floatView.getWidth()) / 2 ? screenWidth - floatView.getWidth() : 0);
    xAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        int x = (int) animation.getAnimatedValue();
        // Each frame goes through moveFloatView, so frames are clamped and have no effect once the
        // window is removed.
        moveFloatView(x, layoutParams.y);
      }
    });
    // The snap animation lasts 200 ms.
    xAnimator.setDuration(200);
    xAnimator.start();
  }

  @Nullable
  @Override
  public IBinder onBind(Intent intent) {
    // Binding is not supported; the service is controlled only through start intents.
    return null;
  }

  private void initFloatView() {
    // No parent is given because the view's parent becomes the overlay window added in
    // startPlayback.
    floatView = (ViewGroup) View.inflate(getApplicationContext(), R.layout.widget_pip_video, null);
    floatView.setOnClickListener(new View.OnClickListener() {
      @Override
      @SensorsDataInstrumented
      public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Tapping the window passes the current uriParam to PipManager to leave floating playback.
        PipManager.getInstance().restoreFromPip(PIPService.this, uriParam);
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
      }
    });
    playerView = floatView.findViewById(R.id.pip_video);
    floatView.findViewById(R.id.iv_pip_close).setOnClickListener(new View.OnClickListener() {
      @Override
      @SensorsDataInstrumented
      public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Close releases the player and removes the window, but the service itself keeps running.
        stopPlayback();
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
      }
    });
    floatView.setOnTouchListener(new View.OnTouchListener() {
      // Raw coordinates are relative to the screen, so they stay consistent while the window under
      // the finger moves; the last point gives per-event deltas and the down point gives total
      // travel.
      private float lastRawX;
      private float lastRawY;
      private float downRawX;
      private float downRawY;

      @Override
      public boolean onTouch(View v, MotionEvent event) {
        boolean isClick = true;
        switch (event.getActionMasked()) {
          case MotionEvent.ACTION_DOWN:
            lastRawX = event.getRawX();
            lastRawY = event.getRawY();
            downRawX = event.getRawX();
            downRawY = event.getRawY();
            break;

          case MotionEvent.ACTION_MOVE:
            // Each move shifts the window by the finger's travel since the previous event, not
            // since the down event.
            float offsetX = event.getRawX() - lastRawX;
            float offsetY = event.getRawY() - lastRawY;
            lastRawX = event.getRawX();
            lastRawY = event.getRawY();
            int tempX = (int) (layoutParams.x + offsetX);
            int tempY = (int) (layoutParams.y + offsetY);
            try {
              moveFloatView(tempX, tempY);
              windowManager.updateViewLayout(floatView, layoutParams);
            } catch (Exception e) {
              Log.d(TAG, e.toString());
            }
            break;

          case MotionEvent.ACTION_UP:
          case MotionEvent.ACTION_CANCEL:
            // Snapping on cancel as well as release lets an interrupted drag still settle at an
            // edge.
            snapToEdge();
            float upRawX = event.getRawX();
            float upRawY = event.getRawY();
            // a short movement is left to the click listener
            if (Math.abs(downRawX - upRawX) < 10 && Math.abs(downRawY - upRawY) < 10) {
              isClick = false;
            }
            return isClick;
        }

        // Returning false for down and move lets the view's own touch handling run, which the
        // click listener needs.
        return false;
      }
    });
  }
}
