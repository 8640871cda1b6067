/*
 * Parcelable share payload with a title, text, image URL and link, plus a few display flags. The
 * constructors chain down to the two-argument form, and any field not passed stays null or zero.
 * getPlatByType turns a numeric share target into a platform name.
 */
package com.nortevio.tdapp.module.webview.data;

import android.os.Parcel;
import android.os.Parcelable;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.nortevio.tdapp.provider.data.INoproguard;

/**
 * 分享数据结构
 */

public class Share implements Parcelable, INoproguard {
    /**
     * Not written by writeToParcel, so an instance rebuilt from a Parcel always has it false.
     */
    public boolean imageWithDowloadCode;
    /**
     * Set through WebViewData's builder by immediatelyShowShare, and only when a share already
     * exists.
     */
    public boolean immediately;
    public String title;
    public String content;
    public String imageUrl;
    public String url;
    public int type;
    public String path;
    public String imagePath;

    /**
     * The call chain runs four arguments to three to two, so title and content are assigned first,
     * then url, then imageUrl.
     */
    public Share(String title,String content,String hrefUrl,String imgUrl){
        this(title,content,hrefUrl);
        this.imageUrl = imgUrl;
    }

    public Share(String title,String content,String hrefUrl){
        this(title,content);
        this.url = hrefUrl;
    }

    public Share(String title,String content){
        this.title = title;
        this.content = content;
    }

    /**
     * Must read the fields in exactly the order writeToParcel writes them; a change to one side
     * needs the same change to the other.
     */
    protected Share(Parcel in) {
        immediately = in.readByte() != 0;
        title = in.readString();
        content = in.readString();
        imageUrl = in.readString();
        url = in.readString();
        type = in.readInt();
        path = in.readString();
        imagePath = in.readString();
    }

    public static final Creator<Share> CREATOR = new Creator<Share>() {
        public Share createFromParcel(Parcel in) {
            return new Share(in);
        }

        public Share[] newArray(int size) {
            return new Share[size];
        }
    };

    /**
     * Overwrites url and returns this same instance for chaining.
     */
    public Share withUrl(String urlQuery) {
        this.url = urlQuery;
        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (immediately ? 1 : 0));
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(imageUrl);
        dest.writeString(url);
        dest.writeInt(type);
        dest.writeString(path);
        dest.writeString(imagePath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 0 gives Wechat.NAME and 1 gives WechatMoments.NAME; any other value, such as -1 or 7, falls
     * back to Wechat.NAME.
     */
    public static String getPlatByType(int type) {
        switch (type) {
            case 0:
                return Wechat.NAME;
            case 1:
                return WechatMoments.NAME;
            default:
                return Wechat.NAME;
        }
    }
}
