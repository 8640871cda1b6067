/*
 * Checks a server for a newer app version, then opens the update screen or downloads the APK. init
 * stores the context, server URL and current version data. requestUpdate adds these as query
 * parameters, and startCheck runs an AsyncTask that fetches the body in the background;
 * handleResponse then parses the JSON on the main thread and decides whether to open
 * UpdateActivity. A shared checking flag and the downloader's running state block a new check
 * while another is under way. Silent checks honour an ignored version code and an optional
 * per-version prompt limit, both kept in SharedPreferences, and startDownload picks a file under
 * external storage for the single ApkDownloader.
 */
package com.nortevio.updateapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.UUID;

import org.json.JSONObject;

@NBSInstrumented
public class UpdateChecker {
    private static final String TAG = "com.nortevio.updateapp.c";
    public static final String RECORD_PREF_NAME = "preference_update_check_record";
    private static final String DOWNLOAD_DIR = "/Download/";
    private static final String APK_SUFFIX = ".apk";
    private static final String KEY_IGNORE_UPDATE = "ignoreUpdate";

    /**
     * Created on first use and shared, so a single downloader and a single checking flag govern
     * every caller.
     */
    private static UpdateChecker instance;
    private int marketId;
    private String serverUrl;
    private long versionCode;
    private String versionId;
    /**
     * Set by each requestUpdate; true marks a user-requested check, which shows toasts and skips
     * the ignore and limit filters.
     */
    private boolean showToast = false;
    private Context context;
    private File apkFile;
    private CheckTask checkTask;
    private Toast toast;
    /**
     * Set before the task starts and again in fetchResponse on the background thread; cleared by
     * handleResponse on the main thread.
     */
    private boolean checking = false;
    private ApkDownloader downloader = new ApkDownloader();
    /**
     * The notifier used as the download listener by the one-argument startDownload.
     */
    private DownloadNotifier bindPhoneDialog;
    /**
     * Null means silent prompts are not limited.
     */
    private Integer maxShowCount;

    File getApkFile() {
        return apkFile;
    }

    /**
     * One Toast is reused, so consecutive messages replace each other instead of queuing.
     */
    void showMessage(String message) {
        if (toast == null) {
            toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
        }
        toast.show();
    }

    public static UpdateChecker getInstance() {
        if (instance == null) {
            synchronized (UpdateChecker.class) {
                if (instance == null) {
                    instance = new UpdateChecker();
                }
            }
        }
        return instance;
    }

    /**
     * Until this runs, serverUrl is null and requestUpdate does nothing.
     */
    public void init(Context context, String serverUrl, int marketId, long versionCode, String versionId) {
        this.context = context;
        this.serverUrl = serverUrl;
        this.marketId = marketId;
        this.versionCode = versionCode;
        this.versionId = versionId;
    }

    public void setMaxShowCount(Integer maxShowCount) {
        this.maxShowCount = maxShowCount;
    }

    /**
     * 不用弹框提示
     */
    public void checkUpdateSilently() {
        checkUpdateSilently(marketId, versionCode, versionId);
    }

    /**
     * 不用弹框提示
     */
    public void checkUpdateSilently(int marketId, long versionCode, String versionId) {
        requestUpdate(false, marketId, versionCode, versionId);
    }

    public void checkUpdate(boolean showToast) {
        requestUpdate(showToast, marketId, versionCode, versionId);
    }

    /**
     * @param showToast  是否Toast提示
     * @param marketId   市场id
     * @param versionId  版本名称
     * @param versionCode 版本号
     */
    public void requestUpdate(boolean showToast, int marketId, long versionCode, String versionId) {
        // Stored on the instance because handleResponse reads it later on the main thread.
        this.showToast = showToast;
        // An empty server URL makes the call a no-op with no toast.
        if (!TextUtils.isEmpty(serverUrl)) {
            Uri uri = Uri.parse(serverUrl);
            String marketIdStr = String.valueOf(marketId);
            // Example: a server URL /check with marketId 3, versionCode 42 and versionId 1.2
            // becomes /check?marketId=3&versionCode=42&appId=<package>&versionId=1.2&marketType=3,
            // so marketId is sent under two names.
            uri = uri.buildUpon()
                    .appendQueryParameter("marketId", marketIdStr)
                    .appendQueryParameter("versionCode", String.valueOf(versionCode))
                    .appendQueryParameter("appId", context.getPackageName())
                    .appendQueryParameter("versionId", versionId)
                    .appendQueryParameter("marketType", marketIdStr)
                    .build();
            String url = uri.toString();
            startCheck(url);
        }
    }

    private void startCheck(String url) {
        // A running download takes priority: no check starts until it ends.
        if (downloader.isRunning()) {
            if (showToast) {
                showMessage(context.getString(R.string.downloading));
            }
            return;
        }

        if (checking) {
            if (showToast) {
                showMessage(context.getString(R.string.checking_up_tip));
            }
            return;
        }
        if (showToast) {
            showMessage(context.getString(R.string.check_up_tip));
        }
        // checking is set before execute, so a second call made before the task runs is rejected.
        checking = true;
        checkTask = new CheckTask();
        checkTask.execute(new String[]{url});
    }

    /**
     * Raw AsyncTask: doInBackground runs fetchResponse off the main thread, and onPostExecute
     * hands the body to handleResponse on the main thread.
     */
    private class CheckTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            return requestUrl((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            onResponse((String) o);
        }

        protected String requestUrl(final String[] urls) {
            Log.i("tag", urls[0]);
            String response = fetchResponse(urls[0]);
            return response;
        }

        protected void onResponse(String response) {
            super.onPostExecute(response);
            handleResponse(response);
        }

    }

    /**
     * Returns the whole body, or null for any non-200 status or any exception; handleResponse
     * treats null as a connection error.
     */
    private String fetchResponse(String url) {
        checking = true;
        HttpURLConnection connection = null;
        BufferedReader reader = null;
        try {
            URL u = new URL(url);
            URLConnection con = NBSInstrumentation.openConnection(u.openConnection());
            connection = (HttpURLConnection) con;
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream inStream = connection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(inStream));
                String line;
                StringBuilder builder = new StringBuilder();
                // readLine strips line terminators, so the joined body has no newlines, which JSON
                // parsing tolerates.
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                reader.close();
                return builder.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

    private void handleResponse(String response) {
        UpdateAppResult result = new UpdateAppResult();
        // With a null body, a user-requested check shows the connection error; both kinds of check
        // clear checking and stop.
        if (response == null) {
            if (showToast) {
                showMessage(context.getString(R.string.connect_error));
            }
            checking = false;
            return;
        }
        // A blank body parses as an empty object, which yields a result with no URL and so no
        // update.
        if (TextUtils.isEmpty(response.trim())) {
            response = "{}";
        }
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(response);
            if (jsonObject.has("appId")) {
                result.appId = jsonObject.getString("appId");
            }
            if (jsonObject.has("versionName")) {
                result.versionId = jsonObject.getString("versionName");
            }
            // versionId overrides versionName when both are present, because it is read second.
            if (jsonObject.has("versionId")) {
                result.versionId = jsonObject.getString("versionId");
            }
            if (jsonObject.has("description")) {
                result.description = jsonObject.getString("description");
            }
            if (jsonObject.has("versionCode")) {
                result.versionCode = jsonObject.getLong("versionCode");
            }
            if (jsonObject.has("forceUpdate")) {
                result.forceUpdate = jsonObject.getBoolean("forceUpdate");
            }
            if (jsonObject.has("url")) {
                result.url = jsonObject.getString("url");
            }

            // appUrl replaces url only when canUpdate is present and true.
            if (jsonObject.has("canUpdate") &&
                    jsonObject.getBoolean("canUpdate") &&
                    jsonObject.has("appUrl")) {
                result.url = jsonObject.getString("appUrl");
            }
        } catch (Exception e) {
            // A silent check continues with the fields read before the parse error; a
            // user-requested check reports a connection error and stops.
            e.printStackTrace();
            if (showToast) {
                showMessage(context.getString(R.string.connect_error));
                checking = false;
                return;
            }
        }

        if (!showToast) {
            // Example: with 42 saved as the ignored code, a response with versionCode 42 and no
            // forceUpdate shows nothing; with forceUpdate true it prompts despite both the ignore
            // setting and the prompt limit, provided a URL exists.
            long ignoreVerison = getIgnoreVersion(context);
            boolean ignored = (ignoreVerison == result.versionCode);
            if ((result.forceUpdate || !ignored)
                    && result.hasUrl() &&
                    (shouldPrompt(result.versionId) || result.forceUpdate)) {
                openUpdateActivity(result);
                // Counts are kept per versionId and are incremented only by silent prompts.
                incrementPromptCount(result.versionId);
            }
        } else {
            // User-requested checks bypass the ignore setting and the limit, and open whenever a
            // URL exists.
            if (result.hasUrl()) {
                openUpdateActivity(result);
            } else {
                showMessage(context.getString(R.string.no_need_update));
            }
        }
        checking = false;
    }

    private void openUpdateActivity(UpdateAppResult result) {
        Intent intent = new Intent(context, UpdateActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a context that is not an
        // activity, such as the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("update_result", result);
        context.startActivity(intent);
    }

    /**
     * Example: with maxShowCount 2, the first two silent prompts for versionId 1.2 store 1 and
     * then 2; on the third, 2 < 2 is false and no prompt appears. A null limit stores nothing.
     */
    private void incrementPromptCount(String title) {
        if (maxShowCount == null) {
            return;
        }
        long count = getPromptCount(title);
        savePromptCount(title, count + 1);
    }

    private boolean shouldPrompt(String title) {
        if (maxShowCount == null) {
            return true;
        }
        long count = getPromptCount(title);
        return count < maxShowCount;
    }

    private void savePromptCount(String title, long count) {
        // The key is the versionId itself, in the cached_data preferences; apply writes to disk
        // asynchronously.
        SharedPreferences pref = context.getSharedPreferences("cached_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong(title, count);
        editor.apply();
    }

    private long getPromptCount(String title) {
        SharedPreferences pref = context.getSharedPreferences("cached_data", Context.MODE_PRIVATE);
        return pref.getLong(title, 0);
    }

    /**
     * 设置更新策略
     */
    void saveIgnoreVersion(Context context, long ignoreVersion) {
        SharedPreferences pref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong(KEY_IGNORE_UPDATE, ignoreVersion);
        // commit writes synchronously, unlike the apply used for prompt counts.
        editor.commit();
    }

    /**
     * 获取不提示更新的
     */
    private long getIgnoreVersion(Context context) {
        SharedPreferences pref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // Returns -1 when no version has been saved as ignored.
        return pref.getLong(KEY_IGNORE_UPDATE, -1);
    }


    void startDownload(UpdateAppResult result) {
        if (downloader != null) {
            // If external storage is not mounted, apkFile keeps its previous value; if that is
            // null, start returns without downloading.
            prepareApkFile(result);
            bindPhoneDialog = new DownloadNotifier(context);
            downloader.setListener(bindPhoneDialog);
            downloader.setUrl(result.getUrl());
            downloader.setFile(apkFile);
            downloader.start();
        }
    }

    /**
     * Same as above, but the caller supplies the listener instead of a new notifier.
     */
    void startDownload(UpdateAppResult result, ApkDownloader.DownloadListener listener) {
        if (downloader != null) {
            prepareApkFile(result);
            downloader.setUrl(result.getUrl());
            downloader.setFile(apkFile);
            downloader.setListener(listener);
            downloader.start();
        }
    }

    private void prepareApkFile(UpdateAppResult result) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File appDir = new File(Environment.getExternalStorageDirectory(), DOWNLOAD_DIR);
            // A random UUID keeps each download name unique, with the version as a suffix, for
            // example <uuid>_1.2.apk.
            String fileName = UUID.randomUUID().toString() + (TextUtils.isEmpty(result.versionId)?"":"_" + result.versionId) + APK_SUFFIX;
            File candidate = new File(appDir.getPath(), fileName);
            // If the versionId would place the file anywhere but directly inside the download
            // directory, the suffix is dropped and a plain UUID name is used.
            if (!isDirectChild(appDir, candidate)) {
                candidate = new File(appDir.getPath(), UUID.randomUUID().toString() + APK_SUFFIX);
            }
            apkFile = candidate;
        }
    }

    private static boolean isDirectChild(File dir, File file) {
        try {
            // Canonical paths resolve ".." and symbolic links before the parents are compared; an
            // IOException counts as not a direct child.
            File parent = file.getCanonicalFile().getParentFile();
            return parent != null && parent.equals(dir.getCanonicalFile());
        } catch (IOException e) {
            return false;
        }
    }
}
