package com.nortevio.support.core.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Url拼接，设置参数，可用来替换指定Url参数
 * <p>
 * 生成指定url字符串
 */
public class UrlBuilder {

    /**
     * Holds one value per key, so a key repeated in the input URL keeps only one value. The parsed
     * uri supplies the scheme, host and path that build uses.
     */
    private HashMap<String, String> params = new HashMap<>();
    protected Context context;
    private Uri uri;

    public UrlBuilder(Context context, String url) {
        this.context = context.getApplicationContext();

        // url为null，无法初始化
        if (TextUtils.isEmpty(url)) {
            // uri stays null, so build returns null for this instance.
            return;
        }

        if (!url.startsWith("http://")
                && !url.startsWith("https://")) {
            url = "http://" + url;
        }

        this.uri = Uri.parse(url);
        Set<String> queryParamsSet = uri.getQueryParameterNames();
        if (queryParamsSet == null || queryParamsSet.isEmpty()) {
            return;
        }

        for (String key : queryParamsSet) {
            // getQueryParameter returns the decoded first value for the key.
            String value = uri.getQueryParameter(key);
            params.put(key, value);
        }
    }

    /**
     * 若存在key的值，则不覆盖
     */
    public UrlBuilder addParam(String key, String value) {
        if (params.containsKey(key)) {
            return this;
        }

        params.put(key, value);
        return this;
    }

    /**
     * 替换，不存在key也不添加
     */
    public UrlBuilder replaceParam(String key, String value) {
        if (!params.containsKey(key)) {
            return this;
        }

        params.put(key, value);
        return this;
    }

    /**
     * 若已经存在该key，则覆盖旧值
     */
    public UrlBuilder setParam(String key, String value) {
        params.put(key, value);
        return this;
    }

    /**
     * 组装url
     *
     * @return url字符串
     */
    public String build() {
        if (uri == null) {
            return null;
        }

        Uri.Builder builder = uri.buildUpon();
        // The original query is cleared and rebuilt entirely from params, so deletions and
        // replacements take effect. appendQueryParameter encodes each key and value.
        builder.clearQuery();

        Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }

        Uri newUri = builder.build();

        return newUri.toString();
    }

    /**
     * 删除key
     */
    public UrlBuilder delete(String key) {
        params.remove(key);
        return this;
    }
}
