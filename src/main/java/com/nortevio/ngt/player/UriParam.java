/*
 * Holds what is needed to play one video (address, auto-play flag, descriptive strings, request
 * id, fallback addresses and an extras bundle) and makes it Parcelable so it can travel in intent
 * extras. writeToParcel and the Parcel constructor must handle the fields in the same order and
 * with matching types. A mismatch makes every later field read wrong.
 */
package com.nortevio.ngt.player;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

/**
 * Parameters of the video to play
 */
public class UriParam implements Parcelable {

  public boolean autoPlay;

  public String uri;

  public String category;

  public String source;

  public UUID requestId;

  public String tag;

  public String[] fallbackUris;

  /**
   * extra data
   */
  public Bundle extras;

  public static UriParam fromUri(String uri) {
    UriParam uriParams = new UriParam();
    uriParams.uri = uri;
    return uriParams;
  }

  public static UriParam fromUriWithFlag(String uri, boolean autoPlay) {
    UriParam uriParams = new UriParam();
    uriParams.uri = uri;
    uriParams.autoPlay = autoPlay;
    return uriParams;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The flag is written as a byte, and any non-zero byte reads back as true.
    dest.writeByte(this.autoPlay ? (byte) 1 : (byte) 0);
    dest.writeString(this.uri);
    dest.writeString(this.category);
    dest.writeString(this.source);
    // The UUID goes through Java serialization; each writer used here accepts null, and its
    // matching reader returns null.
    dest.writeSerializable(this.requestId);
    dest.writeString(this.tag);
    dest.writeStringArray(this.fallbackUris);
    dest.writeBundle(this.extras);
  }

  public UriParam() {
  }

  /**
   * The platform looks up this field by name to rebuild instances from a Parcel.
   */
  public static final Creator<UriParam> CREATOR = new Creator<UriParam>() {
    @Override
    public UriParam createFromParcel(Parcel source) {
      return new UriParam(source);
    }

    @Override
    public UriParam[] newArray(int size) {
      return new UriParam[size];
    }
  };

  protected UriParam(Parcel in) {
    this.autoPlay = in.readByte() != 0;
    this.uri = in.readString();
    this.category = in.readString();
    this.source = in.readString();
    this.requestId = (UUID) in.readSerializable();
    this.tag = in.readString();
    this.fallbackUris = in.createStringArray();
    this.extras = in.readBundle();
  }
}
