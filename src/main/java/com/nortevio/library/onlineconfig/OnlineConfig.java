/*
 * Fetches remote configuration into local storage and serves single values from it, falling back
 * to a bundled JSON asset. A lazily created singleton tracks state for full fetches only.
 * requestConfig sends the stored maxTime, saves each response on an I/O thread, then on the main
 * thread notifies the per-call callback and the shared listener. getConfig reads storage first
 * and, on an empty value, returns the asset default while fetching that key.
 */
package com.nortevio.library.onlineconfig;

import android.content.Context;
import android.text.TextUtils;

import com.nortevio.logutil.YtxLog;
import com.nortevio.retrofitadapter2.HttpResultObserver;
import com.nortevio.retrofitadapter2.exception.RetrofitException;
import com.google.common.io.CharStreams;
import com.google.common.io.Closer;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;

@NBSInstrumented
public class OnlineConfig {
    private static final String MAX_TIME_KEY = "maxTime";
    private static final String DEFAULT_CONFIG_FILE = "default_online_config.json";

    private ConfigStorage storage = new ConfigStorage();

    /**
     * Set to LOADING when a full fetch starts and to LOADED or FAILED on its outcome; per-name
     * fetches never touch it.
     */
    private int state = STATE_IDLE;
    private static final int STATE_IDLE = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_LOADED = 2;
    private static final int STATE_FAILED = 3;

    private ConfigListener listener;
    private HashMap defaultConfig;

    public void setBaseUrl(String baseUrl) {
        ApiServiceHolder.setBaseUrl(baseUrl);
    }

    private static final class InstanceHolder {
        private static final OnlineConfig INSTANCE = new OnlineConfig();
    }

    public static OnlineConfig getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Starts a full fetch only from IDLE or FAILED, so a finished or in-flight one is not
     * repeated; fetchConfig has no such guard.
     */
    public void fetchIfNeeded(final Context context) {
        if (state == STATE_LOADED) {
            return;
        }
        if (state == STATE_LOADING) {
            return;
        }
        fetchConfig(context);
    }

    public void fetchConfig(final Context context) {
        requestConfig(context, null, null);
    }

    public void fetchConfigFor(final Context context, final String... names) {
        requestConfig(context, null, names);
    }

    private void requestConfig(final Context context, final ConfigCallback callback, final String names[]) {
        if (names == null || names.length == 0) {
            state = STATE_LOADING;
        }

        // Retrofit omits a null names array and turns a non-empty one into one name parameter per
        // entry; retry(3) resubscribes after an error up to three times, so at most four requests
        // go out.
        ApiServiceHolder.getApiService()
                .queryConfig(names, getMaxTime(context), context.getPackageName(), "android")
                .retry(3)
                .doOnNext(new Consumer<HashMap<String, String>>() {
                    @Override
                    public void accept(HashMap<String, String> map) throws Exception {
                        storeConfig(map);
                    }

                    public void storeConfig(HashMap<String, String> map) throws Exception {
                        // A per-name fetch drops maxTime so it does not overwrite the timestamp
                        // that later full fetches send as their time parameter; the same map,
                        // without that key, then reaches the callback and listener.
                        if (names != null && names.length > 0) {
                            map.remove(MAX_TIME_KEY);
                        }
                        storage.save(context, map);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpResultObserver<HashMap<String, String>>() {

                    @Override
                    protected void onSuccess(HashMap<String, String> map) {
                        handleConfig(map);
                    }

                    @Override
                    protected void onFailed(RetrofitException retrofitException) {
                        if (names == null || names.length == 0) {
                            state = STATE_FAILED;
                        }
                    }

                    // Full fetches are marked loaded before notification; the callback sees only
                    // this request's result, while the listener sees every successful fetch.
                    protected void handleConfig(HashMap<String, String> map) {
                        if (names == null || names.length == 0) {
                            state = STATE_LOADED;
                        }
                        if (callback != null) {
                            callback.onConfigLoaded(map);
                        }
                        if (listener != null) {
                            listener.onConfigChanged(map);
                        }
                    }

                });
    }

    /**
     * Returns 0 when no maxTime is stored, for example before the first full fetch; a stored value
     * that is not a decimal long makes Long.valueOf throw NumberFormatException.
     */
    private long getMaxTime(Context context) {
        String maxTime = storage.getString(context, MAX_TIME_KEY);
        if (TextUtils.isEmpty(maxTime)) {
            return 0L;
        }
        return Long.valueOf(maxTime);
    }

    public void setListener(ConfigListener listener) {
        this.listener = listener;
    }

    public void clearListener() {
        this.listener = null;
    }

    public String getConfig(Context context, String name) {
        return getConfig(context, name, null);
    }

    public interface ConfigCallback {
        void onConfigLoaded(HashMap<String, String> map);
    }

    /**
     * With a stored value the callback runs at once with a one-entry map; otherwise the default is
     * returned now and the callback runs later, only if the fetch succeeds.
     */
    public String getConfig(Context context, String name, ConfigCallback callback) {
        String value = storage.getString(context, name);
        if (TextUtils.isEmpty(value)) {
            value = getDefaultValue(context, name);
            requestConfig(context, callback, new String[]{name});
        } else if (callback != null) {
            HashMap<String, String> map = new HashMap<>();
            map.put(name, value);
            callback.onConfigLoaded(map);
        }
        return value;
    }

    private String getDefaultValue(Context context, String name) {
        HashMap map = loadDefaultConfig(context);
        if (map != null) {
            Object obj = map.get(name);
            if (obj == null) {
                return "";
            }
            if (obj instanceof String) {
                return (String) obj;
            }
            // Gson reads JSON numbers in a raw map as Double and nested objects as maps, so
            // non-string defaults are re-serialized: a default of 5 comes back as "5.0" and an
            // object as its JSON text.
            Gson gson = new Gson();
            return !(gson instanceof Gson) ? gson.toJson(obj) : NBSGsonInstrumentation.toJson(gson, obj);
        }

        return "";
    }

    private HashMap loadDefaultConfig(Context context) {
        if (defaultConfig != null) {
            return defaultConfig;
        }

        Closer closer = Closer.create();
        try {
            InputStream in = context.getAssets().open(DEFAULT_CONFIG_FILE);
            Reader reader = closer.register(new InputStreamReader(in));
            String json = CharStreams.toString(reader);

            // An empty asset caches an empty map, so later lookups return empty strings without
            // rereading the file.
            if (TextUtils.isEmpty(json)) {
                defaultConfig = new HashMap<>();
            } else {
                Gson gson = new Gson();
                defaultConfig = !(gson instanceof Gson) ? gson.fromJson(json, HashMap.class) : NBSGsonInstrumentation.fromJson(gson, json, HashMap.class);
            }
        } catch (Exception e) {
            // On any failure defaultConfig stays null, so each later lookup retries the asset read
            // and getDefaultValue returns an empty string.
            YtxLog.errorWithThrowable("load configuration " + DEFAULT_CONFIG_FILE + " error ", e);
        } finally {
            try {
                closer.close();
            } catch (IOException e) {
                YtxLog.errorWithThrowable("load configuration " + DEFAULT_CONFIG_FILE + " error ", e);
            }
        }
        return defaultConfig;
    }
}
