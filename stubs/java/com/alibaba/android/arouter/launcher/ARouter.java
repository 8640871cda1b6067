package com.alibaba.android.arouter.launcher;

import android.app.Application;
import android.util.Log;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for ARouter (served, but it finds routes by scanning the APK's dex files, which no JVM
 * host has). The real library's build step writes route tables from the {@link Route} annotations;
 * here the app's start registers its annotated classes instead ({@link #register}), and
 * {@code build(path).navigation()} hands out the service of that path: one instance, initialised
 * with the application on first use.
 */
public final class ARouter {
    private static final String TAG = "ARouter";
    private static final ARouter INSTANCE = new ARouter();

    private final Map<String, Class<?>> routes = new HashMap<>();
    private final Map<String, Object> services = new HashMap<>();
    private Application application;

    private ARouter() {
    }

    public static ARouter getInstance() {
        return INSTANCE;
    }

    public static synchronized void init(Application application) {
        INSTANCE.application = application;
        INSTANCE.services.clear();
    }

    /** Registers each class under the path of its {@link Route} annotation. */
    public static synchronized void register(Class<?>... types) {
        for (Class<?> type : types) {
            Route route = type.getAnnotation(Route.class);
            if (route == null) {
                throw new IllegalArgumentException(type + " has no @Route");
            }
            INSTANCE.routes.put(route.path(), type);
        }
    }

    public Postcard build(String path) {
        return new Postcard(path);
    }

    public synchronized Object navigation(Postcard postcard) {
        String path = postcard.getPath();
        Object service = services.get(path);
        if (service != null) {
            return service;
        }
        Class<?> type = routes.get(path);
        if (type == null) {
            Log.w(TAG, "no route for " + path);
            return null;
        }
        try {
            service = type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("can't make " + type, e);
        }
        if (service instanceof IProvider) {
            ((IProvider) service).init(application);
        }
        services.put(path, service);
        return service;
    }
}
