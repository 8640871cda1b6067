package com.chuanglan.shanyan_sdk;

/**
 * 配置信息类
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.chuanglan.shanyan_sdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 220;
  public static final String VERSION_NAME = "2.2.0.3";
  // Fields from build type: release
  public static final String BACKUP_URL = "https://backup.sdk-vendor.example/";
  public static final String BASE_URL = "https://api.sdk-vendor.example/";
  public static final String PUBLIC_KEY = "0MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAJaqWkyQhbQ6EbYBFaxhfblDc3wmzSV27D/CncV6b1dG9DW/9rPqKLP9TvpcxA8OTgQR/WZ1YKwtcHJurR83spkCAwEAAQ==";
}
