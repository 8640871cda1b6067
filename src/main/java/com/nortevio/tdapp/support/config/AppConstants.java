/*
 * Shared constants: a package name string and an activity request code.
 */
package com.nortevio.tdapp.support.config;

public class AppConstants {
    public final static String APP_PACKAGE = "com.soltetec.venus";
    public static final int REQUEST_CODE = 400;
}
