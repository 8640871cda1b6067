package com.chuanglan.shanyan_sdk.tool;

import android.view.View;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Shanyan SDK's auth page configuration, built by its {@link Builder}. It
 * keeps the page's texts, agreement links and custom views; colours, sizes and images are accepted
 * and left out, since the stand-in shows no page.
 */
public final class ShanYanUIConfig {
    public final String title;
    public final String loginText;
    public final Map<String, String> agreements;
    public final List<View> customViews;

    private ShanYanUIConfig(Builder builder) {
        title = builder.title;
        loginText = builder.loginText;
        agreements = builder.agreements;
        customViews = builder.customViews;
    }

    /** The builder; each setter returns it. */
    public static final class Builder {
        private String title;
        private String loginText;
        private final Map<String, String> agreements = new LinkedHashMap<>();
        private final List<View> customViews = new ArrayList<>();

        /** Navigation bar colour. */
        public Builder setNavColor(int color) { return this; }
        /** Navigation bar title. */
        public Builder setNavText(String text) { title = text; return this; }
        /** First agreement: its name and link. */
        public Builder setAppPrivacyOne(String name, String url) { agreements.put(name, url); return this; }
        /** Agreement text colour and link colour. */
        public Builder setAppPrivacyColor(int base, int link) { return this; }
        /** A custom view, whether a tap finishes the page, whether it sits in the title bar, its listener. */
        public Builder addCustomView(View view, boolean finish, boolean inTitleBar, ShanYanCustomInterface listener) { customViews.add(view); return this; }
        public ShanYanUIConfig build() { return new ShanYanUIConfig(this); }
        /** Navigation title colour. */
        public Builder setNavTextColor(int color) { return this; }
        /** Navigation back image. */
        public Builder setNavReturnImgPath(String image) { return this; }
        /** Second agreement: its name and link. */
        public Builder setAppPrivacyTwo(String name, String url) { agreements.put(name, url); return this; }
        public Builder setLogoWidth(int width) { return this; }
        public Builder setLogoHidden(boolean hidden) { return this; }
        /** Logo image. */
        public Builder setLogoImgPath(String image) { return this; }
        public Builder setLogoHeight(int height) { return this; }
        /** Login button text. */
        public Builder setLogBtnText(String text) { loginText = text; return this; }
        public Builder setPrivacyState(boolean checked) { return this; }
        /** Login button image. */
        public Builder setLogBtnImgPath(String image) { return this; }
        public Builder setCheckBoxHidden(boolean hidden) { return this; }
        public Builder setLogoOffsetY(int offset) { return this; }
        /** Unchecked box image. */
        public Builder setUncheckedImgPath(String image) { return this; }
        /** Checked box image. */
        public Builder setCheckedImgPath(String image) { return this; }
        public Builder setNumberColor(int color) { return this; }
        public Builder setNumFieldOffsetY(int offset) { return this; }
        public Builder setNumberSize(int size) { return this; }
        public Builder setLogBtnTextSize(int size) { return this; }
        public Builder setLogBtnOffsetY(int offset) { return this; }
        public Builder setLogBtnTextColor(int color) { return this; }
        public Builder setPrivacyOffsetX(int margin) { return this; }
        public Builder setSloganOffsetY(int offset) { return this; }
        public Builder setSloganTextSize(int size) { return this; }
        public Builder setSloganTextColor(int color) { return this; }
    }
}
