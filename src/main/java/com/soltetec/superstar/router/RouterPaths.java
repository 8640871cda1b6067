/*
 * Holds ARouter path strings; OneClickLoginManager resolves appFreeLoginService to get its router
 * service. As compile-time constants, new values reach callers only once those callers are
 * recompiled.
 */
package com.soltetec.superstar.router;

public class RouterPaths {

    public static final String appService = "/appModule/service/appService";

    public static final String appFileService = "/appFileModule/service/appFileService";
    public static final String courseService = "/courseModule/service/courseService";
    public static final String informationService = "/courseModule/service/informationService";
    public static final String testActivity = "/appModule/activity/testActivity";
    public static final String appFreeLoginService = "/appModule/service/appFreeLoginService";
}
