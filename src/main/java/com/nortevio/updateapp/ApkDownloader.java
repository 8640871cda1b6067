/*
 * Downloads one file over HTTP on a background thread into a local file, and reports progress,
 * success or failure to a listener. Callers set the listener, URL and target file, then call
 * start, which does nothing without a URL or a file and runs at most one worker thread at a time.
 * The worker's download method streams the response into the file and returns the byte count;
 * DownloadTask turns a positive count into onSuccess and an escaping exception into onFailure. All
 * listener callbacks run on the worker thread.
 */
package com.nortevio.updateapp;

import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

@NBSInstrumented
class ApkDownloader {
    private DownloadListener listener;
    private String url;
    private File file;
    private Thread thread;
    private int resumeOffset = 0;
    private long contentLength = 0;

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public synchronized void start() {

        // Missing input returns silently, and no listener callback fires.
        if (TextUtils.isEmpty(url) || file == null) {
            return;
        }

        // A start call made while the worker is alive is ignored rather than restarting the
        // download.
        if (thread == null || !thread.isAlive()) {
            thread = new Thread(new DownloadTask());
            thread.start();
        }
    }

    public synchronized boolean isRunning() {
        return thread != null && thread.isAlive();
    }

    class DownloadTask implements Runnable {

        @Override
        public void run() {
            long result = 0;
            try {
                result = download(url, file);
                // A zero-byte body produces neither onSuccess nor onFailure. An exception thrown
                // by onSuccess is printed and swallowed, so it is never reported as a download
                // failure.
                if (result > 0 && listener != null) {
                    try {
                        listener.onSuccess();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.onFailure();
                }
            }
        }
    }

    private long download(String downloadUrl, File saveFile) throws Exception {
        int nRead = 0;
        long nResult = 0;

        InputStream input = null;
        FileOutputStream output = null;
        HttpURLConnection httpConnection = null;
        try {
            URL urlObj = new URL(downloadUrl);
            URLConnection nbsConnection = NBSInstrumentation.openConnection(urlObj.openConnection());
            httpConnection = (HttpURLConnection) nbsConnection;
            httpConnection.setRequestProperty("User-Agent", "PacificHttpClient");
            if (resumeOffset > 0) {
                httpConnection.setRequestProperty("RANGE", "bytes=" + resumeOffset + "-");
            }
            // Timeouts are 10 s to connect and 20 s per read; they are set before
            // getContentLength, which opens the connection.
            httpConnection.setConnectTimeout(10000);
            httpConnection.setReadTimeout(20000);
            // When the server sends no length this is -1, so the percentage below is negative and
            // only the initial onProgress(0, -1) reaches the listener.
            contentLength = httpConnection.getContentLength();
            // Only a 404 is rejected here; other error statuses surface when getInputStream throws
            // for them.
            if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                throw new Exception("fail!");
            }
            input = httpConnection.getInputStream();
            // Opening with append false truncates any existing file, so each download writes from
            // the first byte.
            output = new FileOutputStream(saveFile, false);
            byte[] buffer = new byte[4096];

            if (listener != null) {
                try {
                    listener.onProgress(0, contentLength);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            // Report progress in steps of 10 percent and once more at the end
            int perSize = 0;
            // The loop ends when read returns -1 at the end of the stream.
            while ((nRead = input.read(buffer)) > 0) {
                output.write(buffer, 0, nRead);
                nResult += nRead;

                if (listener != null) {
                    try {
                        // The multiplication is done in long because nResult is long. Example:
                        // with contentLength 100000, a single read that jumps from 5 to 35 percent
                        // reports once and raises perSize to 10; because perSize grows by only 10
                        // per report, the following reads keep reporting until it catches up with
                        // the percentage.
                        int per = (int) (100 * nResult / contentLength);
                        // When the length is known, the equality check guarantees a final report
                        // at 100 percent.
                        if (per - 10 >= perSize || nResult == contentLength) {
                            perSize += 10;
                            listener.onProgress(nResult, contentLength);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The exception is printed and rethrown so that DownloadTask reports the failure; the
            // finally block still runs.
            throw e;
        } finally {
            // Cleanup runs on both success and failure, and an exception from a close propagates
            // out of this method.
            if (httpConnection != null) {
                httpConnection.disconnect();
            }

            if (input != null) {
                input.close();
            }

            if (output != null) {
                output.close();
            }
        }
        return nResult;
    }

    /**
     * Implemented by callers; every method is invoked on the download thread, not on the main
     * thread.
     */
    interface DownloadListener {
        void onSuccess();

        void onProgress(long done, long total);

        void onFailure();
    }
}
