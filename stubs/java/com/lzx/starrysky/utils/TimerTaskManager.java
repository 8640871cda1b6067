package com.lzx.starrysky.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for StarrySky's progress timer (com.lzx.starrysky, not served): setUpdateProgressTask
 * sets the task, startToUpdateProgress runs it every second on the main thread,
 * stopToUpdateProgress stops that, removeUpdateProgressTask drops the task.
 */
public class TimerTaskManager {
    private static final long PERIOD_MS = 1000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable task;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (task != null) {
                task.run();
                handler.postDelayed(this, PERIOD_MS);
            }
        }
    };

    public void setUpdateProgressTask(Runnable task) {
        this.task = task;
    }

    public void startToUpdateProgress() {
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    public void stopToUpdateProgress() {
        handler.removeCallbacks(tick);
    }

    public void removeUpdateProgressTask() {
        stopToUpdateProgress();
        task = null;
    }
}
