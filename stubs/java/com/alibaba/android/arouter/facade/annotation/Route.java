package com.alibaba.android.arouter.facade.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for ARouter's route annotation (ARouter scans dex files, which no JVM host has): it names
 * the path under which {@link com.alibaba.android.arouter.launcher.ARouter} finds the class. Kept at
 * run time, because the stand-in reads it when the app's start registers the class.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Route {
    String path();
}
