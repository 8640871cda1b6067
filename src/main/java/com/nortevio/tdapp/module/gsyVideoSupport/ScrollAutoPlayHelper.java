/*
 * Auto-starts the first fully visible video player in a RecyclerView once scrolling stops.
 * onScrolled records the item count used as the scan bound, and on idle autoPlayVisible checks the
 * layout manager's children for the player view id. A player in normal or error state is started
 * after 400 ms by a Handler task. That task is replaced when a different player is found, and it
 * starts the player only if the player's midpoint is then between minY and maxY.
 */
package com.nortevio.tdapp.module.gsyVideoSupport;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;

import androidx.recyclerview.widget.RecyclerView;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class ScrollAutoPlayHelper {
    private Handler handler;
    private int playerViewId;
    /**
     * Screen-Y band in pixels; a scheduled player starts only if its vertical midpoint lies inside
     * it, ends included.
     */
    private int minY, maxY;
    private int firstPosition = 0;
    private int offsetY = 0;
    private int itemCount = 0;
    private AutoPlayTask pendingTask;

    public ScrollAutoPlayHelper(int playerViewId, int minY, int maxY) {
        // new Handler() binds to the constructing thread's Looper, so the helper must be built on
        // a thread that has one, such as the main thread.
        handler = new Handler();
        this.playerViewId = playerViewId;
        this.minY = minY;
        this.maxY = maxY;
    }

    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            autoPlayVisible(recyclerView);
        }
    }

    public void onScrolled(RecyclerView recyclerView, int firstPosition, int offsetY, int itemCount) {
        // Values are recorded only when the first visible position changes. Since firstPosition
        // starts at 0, reports at position 0 leave itemCount at 0, and the scan finds nothing
        // until the position changes.
        if (this.firstPosition == firstPosition) {
            return;
        }
        this.firstPosition = firstPosition;
        this.offsetY = offsetY;
        this.itemCount = itemCount;
    }

    void autoPlayVisible(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }

        RecyclerView.LayoutManager llm = recyclerView.getLayoutManager();
        boolean found = false;
        GSYBaseVideoPlayer detectedPlayer = null;
        for (int i = 0; i < itemCount; i++) {
            if (llm.getChildAt(i) != null && llm.getChildAt(i)
                    .findViewById(playerViewId) != null) {
                GSYBaseVideoPlayer player = ((GSYBaseVideoPlayer) llm.getChildAt(i)
                        .findViewById(playerViewId));
                Rect rect = new Rect();
                player.getLocalVisibleRect(rect);
                int videoheight = player.getHeight();
                // Tests for full vertical visibility: e.g. height 400 gives a rect from 0 to 400,
                // while a player clipped 120 px at the top gives top 120 and is skipped.
                if (rect.top == 0
                        && rect.bottom == videoheight) {
                    found = true;
                    detectedPlayer = player;
                    // only players in state 0 or 7 are started automatically
                    if (player.getCurrentPlayer()
                            .getCurrentState() == GSYBaseVideoPlayer.CURRENT_STATE_NORMAL
                            || player.getCurrentPlayer()
                            .getCurrentState() == GSYBaseVideoPlayer.CURRENT_STATE_ERROR) {
                        break;
                    } else {
                        // A fully visible player in any other state ends the scan with no
                        // candidate, so later players are not considered.
                        found = false;
                        break;
                    }
                }
            }
        }

        if (detectedPlayer != null && found) {
            // find a new video candidate, cancel previous pending one.
            if (pendingTask != null) {
                GSYBaseVideoPlayer previousPlayer = pendingTask.player;
                // The same player already waiting keeps its original 400 ms timer instead of
                // restarting it.
                if (previousPlayer == detectedPlayer) {
                    return;
                }
                handler.removeCallbacks(pendingTask);
                pendingTask = null;
            }
            pendingTask = new AutoPlayTask(detectedPlayer);
            handler.postDelayed(pendingTask, 400);
        }
    }

    private void startPlayer(GSYBaseVideoPlayer player, Context context) {
        player.startPlayLogic();
    }

    private class AutoPlayTask implements Runnable {
        GSYBaseVideoPlayer player;

        public AutoPlayTask(GSYBaseVideoPlayer player) {
            this.player = player;
        }

        @Override
        public void run() {
            // Clearing the field lets a later scroll schedule this same player again.
            if (pendingTask == this) {
                pendingTask = null;
            }
            if (player != null) {
                int[] location = new int[2];
                player.getLocationOnScreen(location);
                int playerMidScreenY = location[1] + player.getHeight()/2;
                boolean show = playerMidScreenY >= minY && playerMidScreenY <= maxY;
                if (show) {
                    startPlayer(player, player.getContext());
                }
            }

        }
    }
}
