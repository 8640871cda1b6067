/*
 * A Glide target that receives a downloaded file, copies its bytes into the destination file given
 * at construction, and deletes the downloaded file. It then reports the outcome to an optional
 * callback on the main thread. The copy runs inside an RxJava map step, and its Boolean result is
 * turned into onSuccess or onFailure. A load failure reported by Glide goes straight to onFailure.
 * Set the callback before the load finishes, because with no callback both outcomes are dropped.
 */
package com.soltetec.newstar.module.live.support.picture;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.nortevio.retrofitadapter2.HttpResultObserver;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Copies the downloaded file to the destination file and deletes the downloaded one.
 */
public class FileSaveTarget extends SimpleTarget<File> {
    /**
     * Destination the downloaded bytes are copied into; it is also the file handed to
     * SaveCallback.onSuccess.
     */
    private File file;
    private SaveCallback callback;

    public FileSaveTarget(File file) {
        this.file = file;
    }

    public void setCallback(SaveCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onLoadFailed(@Nullable Drawable placeholder) {
        super.onLoadFailed(placeholder);
        notifyFailure();
    }

    @Override
    public void onResourceReady(File resource, Transition<? super File> transition) {
        // The single dummy item only drives one run of the copy; its value is ignored, and the
        // Boolean from copyFile becomes the emitted item.
        Observable.just(new Object()).map(new Function() {
            @Override
            public Object apply(Object o) throws Exception {
                return copyFile(o);
            }

            public Boolean copyFile(Object o) {
                BufferedInputStream bufferedInputStream = null;
                BufferedOutputStream bos = null;
                try {
                    bos = new BufferedOutputStream(new FileOutputStream(file));
                    bufferedInputStream = new BufferedInputStream(new FileInputStream(resource));
                    byte[] buffer = new byte[1024];
                    int length = -1;
                    // read returns -1 at end of stream, which ends the loop; each write passes
                    // only the bytes actually read into the 1024-byte buffer.
                    while ((length = bufferedInputStream.read(buffer)) > 0) {
                        bos.write(buffer, 0, length);
                    }
                    // Returning true inside try still runs the finally block first, so both
                    // streams are closed and flushed before success is reported.
                    return true;
                } catch (Exception e) {
                } finally {
                    closeQuietly(bos);
                    closeQuietly(bufferedInputStream);
                    // The downloaded file is deleted whether or not the copy succeeded; only the
                    // destination copy is kept.
                    resource.delete();
                }
                // Reached only after an exception was caught during opening, reading or writing.
                return false;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new HttpResultObserver() {
            @Override
            public void onSuccess(Object o) {
                handleResult((Boolean) o);
            }

            public void handleResult(Boolean flag) {
                if (flag) {
                    notifySuccess();
                } else {
                    notifyFailure();
                }
            }
        });
    }

    /**
     * Closes a stream if it was opened and ignores close errors, so one stream failing to close
     * does not stop the other from closing or the source from being deleted.
     */
    private void closeQuietly(final Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void notifySuccess() {
        if (callback != null) {
            callback.onSuccess(file);
        }
    }

    private void notifyFailure() {
        if (callback != null) {
            callback.onFailure();
        }
    }

    public interface SaveCallback {
        void onSuccess(File saveFile);

        void onFailure();
    }

    /**
     * A do-nothing callback for callers that need a non-null SaveCallback but ignore the result.
     */
    public static class EmptySaveCallback implements SaveCallback {

        @Override
        public void onSuccess(File saveFile) {

        }

        @Override
        public void onFailure() {

        }
    }

}
