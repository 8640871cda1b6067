/*
 * Adjusts the status bar of an Activity's window: transparency, background color, and whether its
 * icons are drawn dark. On API 21 and later, platform window calls are used; on API 19 a
 * translucent flag plus SystemBarTintManager stands in. setStatusBarDarkMode uses a reflected flag
 * field when Build exposes hasSmartBar, then a reflected setExtraFlags call when build.prop
 * carries one of three keys, and otherwise the API 23 light-status-bar flag. BuildProp loads the
 * system build.prop file into a Properties object for those key checks.
 */
package com.soltetec.newstar.module.headline.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import mobi.cangol.mobile.actionbar.SystemBarTintManager;

/**
 * @Description 设置状态栏工具类
 */
public class StatusBarUtil {

    /**
     * Any one of these keys present in build.prop makes isMiui return true; their values are not
     * read.
     */
    private static final String MIUI_VERSION_CODE_KEY = "ro.miui.ui.version.code";
    private static final String MIUI_VERSION_NAME_KEY = "ro.miui.ui.version.name";
    private static final String MIUI_INTERNAL_STORAGE_KEY = "ro.miui.internal.storage";

    /**
     * 设置状态栏
     *
     * @param activity
     */
    public static void setTransparentStatusBar(Activity activity) {

        Window window = activity.getWindow();
        // 增加以下这一行设置Flag标签
        if (isLollipopOrLater()) {
            // Lets content lay out behind the status bar with stable insets; the call replaces
            // every UI visibility flag set before it.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);

        }

    }
    public static void resetSystemUiVisibility(Activity activity) {
        Window window = activity.getWindow();
        if (isLollipopOrLater()) {
            // Clears every system UI flag, including the light-status-bar and layout flags set by
            // other methods here.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static int getStatusBarHeight(Context context) {
        int statusBarHeightId = context.getResources().
                getIdentifier("status_bar_height", "dimen", "android");
        // The id refers to the platform's own dimension; an id of 0 makes getDimensionPixelSize
        // throw Resources.NotFoundException.
        return context.getResources().getDimensionPixelSize(statusBarHeightId);
    }

    private static void setMeizuStatusBarDarkIcon(boolean dark, Activity activity) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        try {
            Class<?> instance =  Class.forName("android.view.WindowManager$LayoutParams");
            // The flag value is read from a field, then OR-ed into or masked out of meizuFlags;
            // setAttributes must follow for the change to reach the window.
            int value = instance.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON").getInt(lp);
            Field field = instance.getDeclaredField("meizuFlags");
            field.setAccessible(true);
            int origin = field.getInt(lp);
            if(dark){
                field.set(lp, origin |value);
            }else{
                field.set(lp, (~value) & origin);
            }
            window.setAttributes(lp);
        } catch (Exception e) { // 反射操作可能会遇到各种失败的可能（比如没有该字段，没有权限等），需要try

            e.printStackTrace();

        }
    }

    private static void setMiuiStatusBarDarkIcon(boolean dark, Activity activity) {
        Window window = activity.getWindow();
        Class<? extends Window> clazz = window.getClass();
        try {
            Class<?> layoutParams =  Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            // setExtraFlags takes a value and a mask: passing the flag as mask with value 0 clears
            // it, and with the flag itself sets it.
            extraFlagField.invoke(activity.getWindow(), dark ? darkModeFlag : 0, darkModeFlag);
        } catch (Exception e) { // 反射操作可能会遇到各种失败的可能（比如没有该字段，没有权限等），需要try
            e.printStackTrace();
        }
    }

    /**
     * Snapshot of the system build.prop taken at construction; later changes to the file do not
     * reach an existing instance.
     */
    public static class BuildProp {
        private final Properties properties;

        /**
         * Reads the file under Environment.getRootDirectory(); any IOException propagates out of
         * load().
         */
        private BuildProp() throws IOException {
            properties = new Properties();
            FileInputStream fis = new FileInputStream(new File(android.os.Environment.getRootDirectory(), "build.prop"));
            properties.load(fis);
            fis.close();
        }

        public static BuildProp load() throws IOException {
            return new BuildProp();
        }

        public boolean hasKey(Object key) {
            return properties.containsKey(key);
        }

        public boolean hasValue(Object value) {
            return properties.containsValue(value);
        }

        public Set<Map.Entry<Object, Object>> getEntries() {
            return properties.entrySet();
        }

        public String getProperty(String name) {
            return properties.getProperty(name);
        }

        public String getProperty(String name, String defaultValue) {
            return properties.getProperty(name, defaultValue);
        }

        public boolean isEmpty() {
            return properties.isEmpty();
        }

        public Enumeration<Object> getKeys() {
            return properties.keys();
        }

        public Set<Object> getKeySet() {
            return properties.keySet();
        }

        public int size() {
            return properties.size();
        }

        public Collection<Object> getValues() {
            return properties.values();
        }
    }

    public static boolean isMiui() {
        try {
            BuildProp prop = BuildProp.load();
            // A null default makes a missing key come back as null, so the check is presence only.
            return prop.getProperty(MIUI_VERSION_CODE_KEY, null) != null
                    || prop.getProperty(MIUI_VERSION_NAME_KEY, null) != null
                    || prop.getProperty(MIUI_INTERNAL_STORAGE_KEY, null) != null;
        } catch (IOException e) {
            // An unreadable build.prop counts as no match.
            return false;
        }

    }
    public static boolean isSmartBarDevice() {
        try {
            Method method = Build.class.getMethod("hasSmartBar");
            // getMethod either returns a method or throws, so this is true exactly when Build has
            // a public hasSmartBar; the method is never invoked.
            return method != null;
        } catch (Exception e) {
            return false;
        }
    }

    public static void setStatusBarDarkMode(boolean darkMode, Activity activity) {
        // 状态栏字体设置
        if (isSmartBarDevice()) { // 魅族
            setMeizuStatusBarDarkIcon(darkMode, activity);
        } else if(isMiui()) {
            setMiuiStatusBarDarkIcon(darkMode, activity);
        } else { // android 6特性
            if (darkMode) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Dark icons need API 23; below that, dark mode changes nothing on this path.
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                }
            } else {
                // Light icons come back by resetting flags without
                // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR; this branch runs on every API level.
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        }
    }

    public static void setLightStatusBar(boolean light,boolean lightContent, Activity activity) {
        // 状态栏字体设置
        // android 6特性
         if (light) {
            // With light false nothing happens, so a previous light setting is not undone;
            // lightContent adds LAYOUT_FULLSCREEN so content draws under the bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int code = lightContent ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN : View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                activity.getWindow().getDecorView()
                        .setSystemUiVisibility(code);
            }
        }
    }
    /**
     * 设置状态栏背景色
     *
     * @param activity    需要设置的activity
     * @param bgColor 状态栏背景色
     */
    public static void setStatusBarColor(Activity activity, int bgColor) {
        //android 5.0以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // bgColor is a color resource id, not a color value, both here and in
            // setStatusBarTintResource.
            window.setStatusBarColor(activity.getResources().getColor(bgColor));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //4.4以上
            setTranslucentStatusBar(activity);
            // On API 19 the bar is made translucent first, then the tint manager draws the
            // resource color behind it; below API 19 nothing changes.
            SystemBarTintManager systemBarTintManager = new SystemBarTintManager(activity);
            systemBarTintManager.setStatusBarTintEnabled(true);
            systemBarTintManager.setStatusBarTintResource(bgColor);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void setTranslucentStatusBar(Activity activity) {
        //5.0以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // Clearing the translucent flag and drawing the system bar background let the
            // transparent color apply, and the layout flags make content show under the bar.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //4.4以上
            Window window = activity.getWindow();
            // API 19 has no status bar color call, so the translucent flag is the only setting
            // applied here.
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
