/*
 * Glide target that receives a downloaded file and copies it to a destination chosen at
 * construction. onResourceReady copies the bytes on a new thread and then deletes the downloaded
 * source file, whether or not the copy worked. It reports the outcome to the optional Callback2 on
 * the main thread. A Glide load failure is reported at once. The callback can be set at any time
 * before the result arrives.
 */
package com.nortevio.tdapp.support.glide;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.nortevio.logutil.YtxLog;
import com.nortevio.retrofitadapter2.HttpResultObserver;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileDownloadTarget extends SimpleTarget<File> {
    private File file;

    /**
     * May stay null; the notify methods then drop results silently.
     */
    private Callback2 callback;

    public FileDownloadTarget(File file) {
        this.file = file;
    }

    public void setCallback(Callback2 callback) {
        this.callback = callback;
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        // Glide supplies no exception here, so the failure is reported with null.
        notifyFailure(null);
    }

    @Override
    public void onResourceReady(final File resource, Transition<? super File> transition) {
        // RxJava 2 rejects null items, so a non-null placeholder starts the chain
        Observable.just(Boolean.TRUE).subscribeOn(Schedulers.newThread())
                .map(new Function() {

                    @Override
                    public Object apply(Object o) throws Exception {
                        return copyFile(o);

                    }

                    // Returns true once the read loop reaches end of stream; an exception while
                    // opening, reading or writing is logged and yields false.
                    public Boolean copyFile(Object o) {
                        BufferedInputStream in = null;
                        BufferedOutputStream out = null;
                        try {
                            // Opening the output first means the destination is created or
                            // truncated even when the source then fails to open.
                            out = new BufferedOutputStream(new FileOutputStream(file));
                            in = new BufferedInputStream(new FileInputStream(resource));
                            int length = 0;
                            byte[] buffer = new byte[1024];
                            // read returns -1 at end of stream, which ends the loop; with the
                            // 1024-byte buffer, a 2500-byte file copies in reads of 1024, 1024 and
                            // 452.
                            while ((length = in.read(buffer)) > 0) {
                                out.write(buffer, 0, length);
                            }
                            return true;
                        } catch (Exception e) {
                            YtxLog.errorWithThrowable(e.getMessage(), e);
                        } finally {
                            // Closing the buffered output flushes its remaining bytes; the source
                            // file is deleted after both success and failure.
                            closeQuietly(out);
                            closeQuietly(in);
                            resource.delete();
                        }
                        return false;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpResultObserver() {

                    @Override
                    protected void onSuccess(Object o) {
                        // Runs on the main thread because of observeOn, so callbacks can update
                        // views.
                        handleResult((Boolean) o);
                    }

                    protected void handleResult(Boolean success) {
                        if (success) {
                            notifySuccess();
                        } else {
                            notifyFailure(null);
                        }
                    }
                });
    }

    private void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            YtxLog.errorWithThrowable(e.getMessage(), e);
        }
    }

    private void notifySuccess() {
        if (callback != null) {
            callback.onSuccess2(file);
        }
    }

    private void notifyFailure(Exception e) {
        if (callback != null) {
            callback.onFailure(e);
        }
    }

    public interface Callback2 {
        void onSuccess2(File file);

        void onFailure(Exception e);
    }

    /**
     * Callback that ignores both outcomes.
     */
    public static class NoOpCallback implements Callback2 {
        @Override
        public void onSuccess2(File file) {

        }

        @Override
        public void onFailure(Exception e) {

        }
    }
}
