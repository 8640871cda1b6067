/*
 * Rewrites a URL's query string. The constructor copies the existing query into a map, the with
 * and put methods add, replace or delete entries, and build emits the URL with the map as its
 * query. Extra parameters are kept apart and are appended only after a fragment marker, for pages
 * routed inside the fragment.
 */
package com.nortevio.tdapp.module.webview;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.nortevio.tdapp.module.wode.utils.UserHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Url builder util class</br>
 * EG: <code>
 * new UrlBuilder(context, "www.example.com/index.html?k=v").putParam("ak", "av").build()
 * </code> params are saved in a hash-map. please visit {@link #build()} please
 */
public class UrlBuilder {

    private Context appContext;
    private HashMap<String, String> params;
    /**
     * Parameters that build appends after the '#' fragment, never in the real query.
     */
    private HashMap<String, String> extraParams;
    private Uri uri;

    public UrlBuilder(Context context, String url) {
        params = new HashMap<>();
        extraParams = new HashMap<>();

        appContext = context.getApplicationContext();
        // An empty url leaves uri null, so build returns null.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        uri = Uri.parse(url.startsWith("http://") || url.startsWith("https://") ? url : "http://" + url);
        Set<String> hasParams = uri.getQueryParameterNames();
        if (hasParams != null && !hasParams.isEmpty()) {
            for (String key : hasParams) {
                // Repeated keys collapse to one entry, holding the first value that
                // getQueryParameter returns.
                params.put(key, uri.getQueryParameter(key));
            }
        }
    }

    public UrlBuilder withUserToken() {
        return putParam("userToken", UserHelper.getInstance().getSessionToken());
    }

    public UrlBuilder withToken() {
        return putParam("token", UserHelper.getInstance().getSessionToken());
    }

    public UrlBuilder withUid() {
        params.put("uid", UserHelper.getInstance().getUsername());
        return this;
    }
    public UrlBuilder withFromId() {
        params.put("fromId", UserHelper.getInstance().getUsername());
        return this;
    }

    public UrlBuilder withAgent() {
        params.put("agent", "zb");
        return this;
    }

    public UrlBuilder withEnvProduction() {
        return putParam("env", "production");
    }

    /**
     * 参数自定义
     *
     * @param key     key
     * @param value   value
     * @param cantrol 是否能修改只有为true 是才能改
     * @return
     */
    public UrlBuilder putParam(String key, String value, boolean cantrol) {
        // With cantrol true the value only replaces a key already present; an absent key is not
        // added.
        if (cantrol) {
            if (!params.containsKey(key)) {
                return this;
            }
        }
        params.put(key, value);
        return this;
    }

    public UrlBuilder putParam(String key, String value) {
        params.put(key, value);
        return this;

    }

    public UrlBuilder putExtraParam(String key, String value, boolean can) {

        // With can true the value always overwrites; with false it is added only when the key is
        // not set yet, so the first call wins.
        if (can) {
            extraParams.put(key, value);
            return this;
        }

        if (!extraParams.containsKey(key)) {
            extraParams.put(key, value);
            return this;
        }

        return this;
    }

    public UrlBuilder withAppVersion(boolean carryIfExist) {
        // With carryIfExist true, appVersion is rewritten only if the original url already had it.
        putParam("appVersion", "1.0.0", carryIfExist);
        return this;
    }


    public String build() {
        if (uri == null) {
            return null;
        }
        // The query is rebuilt from the map, so parameter order follows HashMap iteration, not the
        // input url.
        Uri.Builder builder = uri.buildUpon().clearQuery();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        StringBuffer urlSb = new StringBuffer(builder.build().toString());

        int jing = urlSb.lastIndexOf("#");
        // Without a fragment, the extra parameters are dropped entirely.
        if (jing == -1) {
            return urlSb.toString();
        }
        // If the last '?' comes before the '#', the fragment has no query yet, so one is opened.
        // Example: host/p?a=1#/page becomes host/p?a=1#/page?&type=dark after withTheme(true).
        if (jing > urlSb.lastIndexOf("?")) {
            urlSb.append("?");
        }

        if (!extraParams.isEmpty()) {
            for (Map.Entry<String, String> entry : extraParams.entrySet()) {
                // A key already written as key= after the '#' is not appended again.
                if (urlSb.indexOf(entry.getKey() + "=", jing) == -1) {
                    urlSb.append("&" + entry.getKey() + "=" + entry.getValue());
                }
            }
        }

        return urlSb.toString();
    }

    public UrlBuilder delete(String param) {
        params.remove(param);

        return this;
    }

    public UrlBuilder withTheme(boolean isNightTheme) {
        if (isNightTheme) {
            // Uses putExtraParam with false, so the first theme set on a builder is kept.
            return putExtraParam("type", "dark", false);
        }
        return putExtraParam("type", "light", false);

    }
}
