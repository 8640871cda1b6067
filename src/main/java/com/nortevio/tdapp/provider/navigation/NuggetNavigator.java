/*
 * Turns link strings into in-app navigation. An http(s) URL is first rewritten, then parsed with
 * "&amp;" unescaped, and its path is matched against NuggetNavigationType. The query parameters
 * become the params map of a NuggetNavigationMessage, which navigateToType packs into an intent
 * for NuggetNavigationHandler and whose result is passed to navigate. isNavigable says whether a
 * link names a known target without navigating.
 */
package com.nortevio.tdapp.provider.navigation;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.nortevio.notification.navigation.Navigator;

import java.util.HashMap;
import java.util.Set;

/**
 * 跳转工具
 */

public class NuggetNavigator extends Navigator {
    private static String resolveUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return NavUrlConfig.INSTANCE.getNavWebUrl(url);
        }

        return url;
    }
    /**
     * Drops links whose path is empty or maps to a constant whose needHandle is false. Anything
     * thrown while parsing or navigating is caught and printed, so a bad link does nothing.
     */
    public static void navigateToUrl(Context context, String url) {
        url = resolveUrl(url);
        Uri uri = parseUri(url);
        if (uri == null) {
            return;
        }
        try {
            String path = uri.getPath();
            if (path == null || path.isEmpty()) return;

            NuggetNavigationType navigationType = NuggetNavigationType.fromValue(path);
            if (null == navigationType || !navigationType.isNeedHandle()) return;

            HashMap<String, String> paramMap = parseQueryParams(uri);
            navigateToType(context, navigationType, paramMap);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void navigateToUrlWithTitle(Context context, String url, String title) {
        url = resolveUrl(url);
        Uri uri = parseUri(url);
        if (uri == null) {
            return;
        }
        try {
            String path = uri.getPath();
            if (path == null || path.isEmpty()) {
                return;
            }
            NuggetNavigationType navigationType = NuggetNavigationType.fromValue(path);
            if (null == navigationType || !navigationType.isNeedHandle()) return;
            HashMap<String, String> paramMap = parseQueryParams(uri);
            // A title from the query string takes priority over the argument. With no query
            // parameters paramMap is null, so the title is not added.
            if (paramMap != null && !paramMap.containsKey("title")) {
                paramMap.put("title", title);
            }
            navigateToType(context, navigationType, paramMap);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转
     * @param navigationType
     */
    public static void navigateToType(Context context, NuggetNavigationType navigationType, HashMap<String, String> params) {
        NuggetNavigationMessage nugget = new NuggetNavigationMessage();
        nugget.navigationType = navigationType;
        nugget.params = params;

        Intent intent = new Intent();
        intent.putExtra(nugget.getClass().getSimpleName(), nugget);

        navigate(context, NuggetNavigationHandler.getInstance().resolveNavigation(context, intent));
    }

    /**
     * 是否可以跳转
     * @param url
     */
    public static boolean isNavigable(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Unlike navigateToUrl, this skips resolveUrl and the needHandle check, so it rejects only
        // empty paths, UNKNOW and the two wake-up constants.
        String path = NuggetNavigator.parseUri(url).getPath();
        if (path == null || path.isEmpty()) return false;
        NuggetNavigationType navigationType = NuggetNavigationType.fromValue(path);
        if (NuggetNavigationType.UNKNOW == navigationType) return false;
        if (NuggetNavigationType.AWAKE1 == navigationType || NuggetNavigationType.AWAKE2 == navigationType) return false;
        return true;
    }

    public static Uri parseUri(String url) {
        if (url == null) {
            url = "";
        }
        // Unescapes HTML-encoded ampersands so the query splits correctly: "?id=1&amp;type=F"
        // becomes "?id=1&type=F". A null url is parsed as the empty string.
        url = url.replaceAll("&amp;", "&");
        return Uri.parse(url);
    }

    /**
     * Returns null, not an empty map, when the URI has no query parameters. For a repeated name
     * only the first value is kept, because getQueryParameter returns the first.
     */
    public static HashMap<String, String> parseQueryParams(Uri uri) {
        Set<String> names = uri.getQueryParameterNames();
        HashMap<String, String> params = null;
        if (names != null && !names.isEmpty()) {
            params = new HashMap<>();
            for (String p : names) {
                String v;
                try {
                    v = uri.getQueryParameter(p);
                    params.put(p, v);
                } catch (Throwable e) {
                    v = uri.getQueryParameter(p);
                    params.put(p, v);
                }
            }
        }
        return params;
    }
}
