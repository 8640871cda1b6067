/*
 * Concrete IWebData, filled through a fluent builder. The builder reflectively calls the protected
 * (WebDataType, String) constructor of the requested class and then sets fields directly on that
 * instance. Token, uid, app version, env and page history default to on, while reload, H5 title,
 * theme and dark default to off. For parceling, every field is written in a fixed order, with
 * enums stored as their ordinal and -1 standing for null.
 */
package com.nortevio.tdapp.module.webview.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.nortevio.logutil.YtxLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

public class WebViewData implements IWebData {

    private final static String TAG = "WebViewData";
    protected WebDataType dataType;
    protected String title;
    protected String subTitle;
    protected String url;
    protected String injectData;
    protected boolean reloadEnable = false;
    protected boolean isShowH5Title = false;
    /**
     * Kept separate from isNeedToken, with its own getter and builder setter.
     */
    protected boolean isNeedWithToken = true;
    protected boolean isNeedToken = true;
    /**
     * Backs isNeedUid(); the field name differs from the getter name.
     */
    protected boolean isNeedWithUid = true;
    protected boolean isNeedAppVersion = true;
    protected boolean isNeedEnv = true;
    protected boolean hasTheme = false;
    protected boolean usePageHistory = true;
    protected boolean isDark = false;
    protected Share share;
    protected RightAction rightAction;
    protected HashMap<String, Object> sensorsData;


    /**
     * BaseBuilder looks up exactly this (WebDataType, String) signature by reflection, so any
     * subclass built through it must declare a constructor with that signature.
     */
    protected WebViewData(WebDataType dataType, String url) {
        this.dataType = dataType;
        this.url = url;
    }

    /**
     * Lets page history be changed after build(), like the builder's usePageHistory.
     */
    public void setUsePageHistory(boolean usePageHistory) {
        this.usePageHistory = usePageHistory;
    }

    @Override
    public WebDataType getDataType() {
        return this.dataType;
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    @Override
    public String getSubTitle() {
        return this.subTitle;
    }

    @Override
    public String getUrl() {
        return this.url;
    }

    @Override
    public String getInjectData() {
        return this.injectData;
    }

    @Override
    public boolean isCanShare() {
        // Both parts are needed. rightAction("share") creates a default share, which makes this
        // true, but a later share(null) turns it false again.
        return this.rightAction == RightAction.SHARE && this.share != null;
    }

    @Override
    public Share getShare() {
        return this.share;
    }

    @Override
    public boolean canReload() {
        return this.reloadEnable;
    }

    @Override
    public boolean isShowH5Title() { return this.isShowH5Title; }

    @Override
    public RightAction getRightAction() {
        return this.rightAction;
    }

    @Override
    public boolean canUsePageHistory() { return this.usePageHistory; }

    /**
     * Returns the stored map itself, so changes made by a caller change this object's data.
     */
    @Override
    public HashMap<String, Object> getSensorData() { return this.sensorsData; }

    @Override
    public boolean isNeedWithToken() { return this.isNeedWithToken; }

    @Override
    public boolean isNeedUid() { return this.isNeedWithUid; }

    @Override
    public boolean isNeedAppVersion() { return this.isNeedAppVersion; }

    @Override
    public boolean isNeedToken() { return this.isNeedToken; }

    @Override
    public boolean isNeedEnv() { return this.isNeedEnv; }

    @Override
    public boolean hasTheme() { return this.hasTheme; }

    @Override
    public boolean isDark() { return this.isDark; }

    /**
     * Setters write straight into one instance, and build() returns that same instance, so builder
     * calls made after build() still change the returned object.
     */
    public static abstract class BaseBuilder<T extends WebViewData> {

        private T webData;

        /**
         * Reflection failures are only logged. webData then stays null, so the first setter throws
         * NullPointerException, and build() alone returns null.
         */
        public BaseBuilder(Class<T> clazz, WebDataType dataType, String url) {
            try {
                Constructor<T> constructor = clazz.getDeclaredConstructor(WebDataType.class, String.class);
                // Required because the target constructor is protected and may be private in
                // subclasses.
                constructor.setAccessible(true);
                webData = constructor.newInstance(dataType, url);
            } catch (NoSuchMethodException e) {
                YtxLog.error(e.toString());
            } catch (IllegalAccessException e) {
                YtxLog.error(e.toString());
            } catch (InstantiationException e) {
                YtxLog.error(e.toString());
            } catch (InvocationTargetException e) {
                YtxLog.error(e.toString());
            }
        }

        public BaseBuilder<T> title(String title) {
            webData.title = title;
            return this;
        }

        public BaseBuilder<T> subTitle(String subTitle) {
            webData.subTitle = subTitle;
            return this;
        }

        /**
         * An unknown value sets rightAction to null. The default share copies title and url at the
         * moment of this call, so title() and url() must come first, or the default share keeps
         * nulls; url() called later does not update it.
         */
        public BaseBuilder<T> rightAction(String value) {
            webData.rightAction = RightAction.fromValue(value);
            if (webData.rightAction == RightAction.SHARE && webData.share == null) {
                // 如果不传分享内容则默认为分享本身
                webData.share = new Share(webData.title,webData.title,webData.url);
            }
            return this;
        }

        public BaseBuilder<T> url(String url) {
            webData.url = url;
            return this;
        }

        public BaseBuilder<T> injectData(String injectData) {
            webData.injectData = injectData;
            return this;
        }

        public BaseBuilder<T> canReload(boolean reloadEnable) {
            webData.reloadEnable = reloadEnable;
            return this;
        }

        public BaseBuilder<T> canShowH5Title(boolean h5TitleEnable){
            webData.isShowH5Title = h5TitleEnable;
            return this;
        }

        /**
         * Takes effect only on a share that already exists, so it must follow share() or
         * rightAction("share"); otherwise it is ignored.
         */
        public BaseBuilder<T> immediatelyShowShare(boolean immediately) {
            if (webData.share != null) {
                webData.share.immediately = immediately;
            }
            return this;
        }

        /**
         * Replaces any default share made by rightAction, along with any immediately flag already
         * set on it.
         */
        public BaseBuilder<T> share(Share share){
            webData.share = share;
            return this;
        }

        public BaseBuilder<T> usePageHistory(boolean usePageHistory) {
            webData.usePageHistory = usePageHistory;
            return this;
        }

        public BaseBuilder<T> withSensorsData(HashMap<String, Object> data) {
            webData.sensorsData = data;
            return this;
        }
        public BaseBuilder<T> isNeedWithToken(boolean needToken) {
            webData.isNeedWithToken = needToken;
            return this;
        }
        public BaseBuilder<T> isNeedUid(boolean needUid) {
            webData.isNeedWithUid = needUid;
            return this;
        }
        public BaseBuilder<T> isNeedAppVersion(boolean needAppVersion) {
            webData.isNeedAppVersion = needAppVersion;
            return this;
        }
        public BaseBuilder<T> isNeedToken(boolean needToken) {
            webData.isNeedToken = needToken;
            return this;
        }
        public BaseBuilder<T> isNeedEnv(boolean needEnv) {
            webData.isNeedEnv = needEnv;
            return this;
        }

        public BaseBuilder<T> hasTheme(boolean hasTheme) {
            webData.hasTheme = hasTheme;
            return this;
        }
        public BaseBuilder<T> darkTheme(boolean isDark) {
            webData.isDark = isDark;
            return this;
        }

        /**
         * Returns null if the reflective construction failed.
         */
        public T build() {
            return webData;
        }
    }

    /**
     * Builder for plain WebViewData objects, passing WebViewData.class to the reflective
     * constructor lookup.
     */
    public static class Builder extends BaseBuilder<WebViewData> {

        public Builder(WebDataType dataType, String url) {
            super(WebViewData.class, dataType, url);
        }
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Mirrors writeToParcel field for field. A stored -1 becomes a null enum, and any other value
     * indexes values(), so reordering enum constants changes what is decoded.
     */
    protected WebViewData(Parcel in) {
        int tmpRightAction = in.readInt();
        this.rightAction = tmpRightAction == -1 ? null : RightAction.values()[tmpRightAction];
        int tmpDataType = in.readInt();
        this.dataType = tmpDataType == -1 ? null : WebDataType.values()[tmpDataType];
        this.title = in.readString();
        this.subTitle = in.readString();
        this.url = in.readString();
        this.injectData = in.readString();
        // The share is read with Share's class loader so that its CREATOR can be found.
        this.share = in.readParcelable(Share.class.getClassLoader());
        this.reloadEnable = in.readByte() != 0;
        this.usePageHistory = in.readByte() != 0;
        // Paired with writeSerializable of the HashMap; a null map round-trips as null.
        this.sensorsData = (HashMap) in.readSerializable();
        this.isShowH5Title = in.readByte() != 0;
        this.isNeedWithToken = in.readByte() != 0;
        this.isNeedToken = in.readByte() != 0;
        this.isNeedWithUid = in.readByte() != 0;
        this.isNeedAppVersion = in.readByte() != 0;
        this.isNeedEnv = in.readByte() != 0;
        this.hasTheme = in.readByte() != 0;
        this.isDark = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Enums are written as their ordinal, with -1 standing for null, to match the
        // constructor's decoding.
        dest.writeInt(this.rightAction == null ? -1 : this.rightAction.ordinal());
        dest.writeInt(this.dataType == null ? -1 : this.dataType.ordinal());
        dest.writeString(this.title);
        dest.writeString(this.subTitle);
        dest.writeString(this.url);
        dest.writeString(this.injectData);
        dest.writeParcelable(this.share, flags);
        dest.writeByte(this.reloadEnable ? (byte) 1 : (byte) 0);
        dest.writeByte(this.usePageHistory ? (byte) 1: (byte) 0);
        dest.writeSerializable(this.sensorsData);
        dest.writeByte(this.isShowH5Title ? (byte) 1: (byte) 0);
        dest.writeByte(this.isNeedWithToken ? (byte) 1: (byte) 0);
        dest.writeByte(this.isNeedToken ? (byte) 1: (byte) 0);
        dest.writeByte(this.isNeedWithUid ? (byte) 1: (byte) 0);
        dest.writeByte(this.isNeedAppVersion ? (byte) 1: (byte) 0);
        dest.writeByte(this.isNeedEnv ? (byte) 1: (byte) 0);
        dest.writeByte(this.hasTheme ? (byte) 1: (byte) 0);
        dest.writeByte(this.isDark ? (byte) 1: (byte) 0);
    }

    public static final Parcelable.Creator<WebViewData> CREATOR = new Parcelable.Creator<WebViewData>() {
        public WebViewData createFromParcel(Parcel source) {
            return new WebViewData(source);
        }

        public WebViewData[] newArray(int size) {
            return new WebViewData[size];
        }
    };
}
