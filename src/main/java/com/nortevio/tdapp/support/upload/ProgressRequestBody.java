package com.nortevio.tdapp.support.upload;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

public class ProgressRequestBody extends RequestBody {
    private static final int BUFFER_SIZE = 2048;

    private File file;
    private ProgressListener listener;

    public interface ProgressListener {
        void onProgress(int job);
    }

    public ProgressRequestBody(File file, ProgressListener listener) {
        this.file = file;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse("image/*");
    }

    @Override
    public long contentLength() throws IOException {
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // An empty file ends the loop at once, so no progress is posted and the division by
        // totalBytes never runs.
        long totalBytes = file.length();
        long bytesSent = 0;

        byte[] buf = new byte[BUFFER_SIZE];

        FileInputStream in = new FileInputStream(file);
        try {
            Handler h = new Handler(Looper.getMainLooper());
            int read;
            while ((read = in.read(buf)) != -1) {
                // Progress is measured before this chunk is added: a 5000-byte file posts 0, 40
                // and 81 for chunks of 2048, 2048 and 904 bytes.
                h.post(new ProgressPoster(bytesSent, totalBytes));
                bytesSent += read;
                sink.write(buf, 0, read);
            }
        } finally {
            in.close();
        }
    }

    private class ProgressPoster implements Runnable {
        public ProgressPoster(long bytesSent, long totalBytes) {
            this.bytesSent = bytesSent;
            this.totalBytes = totalBytes;
        }

        private long bytesSent, totalBytes;

        @Override
        public void run() {
            // listener must be non-null, because it is called without a check; the multiplication
            // is done in long before the int cast, so it does not overflow.
            listener.onProgress((int)(100*bytesSent/totalBytes));
        }
    }
}
