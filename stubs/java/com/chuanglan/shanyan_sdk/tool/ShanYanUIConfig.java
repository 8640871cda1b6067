package com.chuanglan.shanyan_sdk.tool;

import android.view.View;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Shanyan SDK's auth page configuration, built by {@link a_3} (the builder and its
 * setters under the shrunk names that the app calls). It keeps the page's texts, agreement links and
 * custom views; colours, sizes and images are accepted and left out, since the stand-in shows no page.
 */
public final class ShanYanUIConfig {
    public final String title;
    public final String loginText;
    public final Map<String, String> agreements;
    public final List<View> customViews;

    private ShanYanUIConfig(a_3 builder) {
        title = builder.title;
        loginText = builder.loginText;
        agreements = builder.agreements;
        customViews = builder.customViews;
    }

    /** The builder; each setter returns it. */
    public static final class a_3 {
        private String title;
        private String loginText;
        private final Map<String, String> agreements = new LinkedHashMap<>();
        private final List<View> customViews = new ArrayList<>();

        /** Navigation bar colour. */
        public a_3 a(int color) { return this; }
        /** Navigation bar title. */
        public a_3 a(String text) { title = text; return this; }
        /** First agreement: its name and link. */
        public a_3 a(String name, String url) { agreements.put(name, url); return this; }
        /** Agreement text colour and link colour. */
        public a_3 a(int base, int link) { return this; }
        /** A custom view, whether it goes in the body, whether a tap finishes the page, its listener. */
        public a_3 a(View view, boolean body, boolean finish, ShanYanCustomInterface listener) { customViews.add(view); return this; }
        public ShanYanUIConfig a() { return new ShanYanUIConfig(this); }
        /** Navigation title colour. */
        public a_3 b(int color) { return this; }
        /** Navigation back image. */
        public a_3 b(String image) { return this; }
        /** Second agreement: its name and link. */
        public a_3 b(String name, String url) { agreements.put(name, url); return this; }
        public a_3 c(int width) { return this; }
        public a_3 c(boolean hidden) { return this; }
        /** Logo image. */
        public a_3 d(String image) { return this; }
        public a_3 d(int height) { return this; }
        /** Login button text. */
        public a_3 e(String text) { loginText = text; return this; }
        public a_3 e(boolean checked) { return this; }
        /** Login button image. */
        public a_3 f(String image) { return this; }
        public a_3 f(boolean hidden) { return this; }
        public a_3 g(int offset) { return this; }
        /** Unchecked box image. */
        public a_3 g(String image) { return this; }
        /** Checked box image. */
        public a_3 h(String image) { return this; }
        public a_3 i(int color) { return this; }
        public a_3 j(int offset) { return this; }
        public a_3 l(int size) { return this; }
        public a_3 m(int size) { return this; }
        public a_3 n(int offset) { return this; }
        public a_3 p(int color) { return this; }
        public a_3 s(int margin) { return this; }
        public a_3 u(int offset) { return this; }
        public a_3 x(int size) { return this; }
        public a_3 y(int color) { return this; }
    }
}
