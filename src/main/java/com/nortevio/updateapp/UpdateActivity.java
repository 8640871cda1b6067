/*
 * onCreate reads the UpdateAppResult from the intent, and its forceUpdate flag decides the whole
 * screen: whether the later and skip buttons show, whether outside taps or back close it, and what
 * update now does. A normal update hands the download to UpdateChecker and closes at once. A
 * forced one disables its button, stays open, and gets the download's progress through
 * ProgressListener, whose callbacks post to the main thread before touching views. Skipping stores
 * the version code through UpdateChecker.
 */
package com.nortevio.updateapp;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Shows the newer version that UpdateChecker found ("update_result"): update now, later, or skip
 * this version. An update downloads under a notification (DownloadNotifier); a forced one can't be
 * put off and shows its progress here until the installer opens.
 */
public class UpdateActivity extends Activity {

    private UpdateAppResult result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        // The extra must be present: result is used on the next line, in every click handler and
        // in onBackPressed.
        result = getIntent().getParcelableExtra("update_result");
        ((TextView) findViewById(R.id.tv_update_description)).setText(result.description);
        View later = findViewById(R.id.btn_update_later);
        View ignore = findViewById(R.id.btn_update_ignore);
        later.setVisibility(result.forceUpdate ? View.GONE : View.VISIBLE);
        ignore.setVisibility(result.forceUpdate ? View.GONE : View.VISIBLE);
        // Together with the hidden buttons and the back check below, this leaves update now as the
        // only way forward for a forced update.
        setFinishOnTouchOutside(!result.forceUpdate);
        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ignore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateChecker.getInstance().saveIgnoreVersion(UpdateActivity.this, result.versionCode);
                finish();
            }
        });
        findViewById(R.id.btn_update_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (result.forceUpdate) {
                    // Disabled so a second tap starts no second download; onFailure enables it
                    // again.
                    v.setEnabled(false);
                    UpdateChecker.getInstance().startDownload(result, new ProgressListener());
                } else {
                    UpdateChecker.getInstance().startDownload(result);
                    // The screen closes without waiting for the download.
                    finish();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // For a forced update back is swallowed and the screen stays.
        if (!result.forceUpdate) {
            super.onBackPressed();
        }
    }

    /** A forced update's download, shown in this screen; its callbacks come from the download thread. */
    private class ProgressListener implements ApkDownloader.DownloadListener {
        /**
         * Views may only be touched on the main thread, so each callback posts its work through
         * this handler.
         */
        private final Handler main = new Handler(Looper.getMainLooper());

        @Override
        public void onProgress(final long done, final long total) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    ProgressBar bar = findViewById(R.id.pb_update);
                    // The bar shows from the first progress tick, with max and progress set
                    // together each time.
                    bar.setVisibility(View.VISIBLE);
                    bar.setMax((int) total);
                    bar.setProgress((int) done);
                }
            });
        }

        @Override
        public void onSuccess() {
            main.post(new Runnable() {
                @Override
                public void run() {
                    // On success the screen stays open and DownloadNotifier's success handling
                    // takes over.
                    new DownloadNotifier(UpdateActivity.this).onSuccess();
                }
            });
        }

        @Override
        public void onFailure() {
            main.post(new Runnable() {
                @Override
                public void run() {
                    // Enabling the button again lets the user retry after a failed download.
                    findViewById(R.id.btn_update_now).setEnabled(true);
                    UpdateChecker.getInstance().showMessage(getString(R.string.download_failed));
                }
            });
        }
    }
}
