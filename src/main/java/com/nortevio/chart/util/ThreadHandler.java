/*
 * A Handler bound to the looper of its own HandlerThread, so posted work runs off the calling
 * thread. build starts the thread and then constructs the handler. quit sets the quitted flag and
 * stops the looper, and isQuited reports that flag. WeakRunnable lets a posted task refer to an
 * object without keeping it alive.
 */
package com.nortevio.chart.util;

import android.os.Handler;
import android.os.HandlerThread;

import androidx.annotation.Nullable;

import com.nortevio.logutil.YtxLog;

import java.lang.ref.WeakReference;

/**
 *
 * 运行在独立 HandlerThread 上的 handler
 *
 */
public class ThreadHandler extends Handler {
    HandlerThread handlerThread;
    private boolean quited = false;
    private String TAG = "ThreadHandler";

    /**
     * Holds its target through a WeakReference. run should call getTarget and skip its work when
     * it returns null because the target was collected.
     */
    public abstract static class WeakRunnable<T> implements Runnable {
        WeakReference<T> target;

        public WeakRunnable(T t) {
            this.target = new WeakReference<T>(t);
        }

        @Nullable
        public T getTarget(){
            if (target == null) {
                return null;
            }
            return target.get();
        }
    }

    public static ThreadHandler build(String id){
        HandlerThread handlerThread = new HandlerThread("Thread of " + id);
        // The thread must be started before the constructor calls getLooper, which returns null
        // for a thread that is not alive.
        handlerThread.start();
        return new ThreadHandler(handlerThread);
    }

    public ThreadHandler(HandlerThread handlerThread){
        super(handlerThread.getLooper());
        this.handlerThread = handlerThread;
    }

    public boolean quit(){
        YtxLog.debugWithTag(TAG, handlerThread.getName() + " is quitting ...");
        // The flag is set before the looper stops. After quit, messages still queued are dropped
        // and new posts fail.
        quited = true;
        if(handlerThread == null){
            return true;
        }
        return handlerThread.quit();
    }

    public boolean isQuited(){
        if(handlerThread == null){
            return true;
        }
        return quited;
    }
}
