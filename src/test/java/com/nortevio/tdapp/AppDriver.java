package com.nortevio.tdapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Drives the app as a user would: the launcher first, then the screens that each tap opens. */
public final class AppDriver {

    private final List<ActivityController<?>> started = new ArrayList<>();

    /**
     * Starts the stand-in servers that the app reaches at its start, then the launcher activity
     * from the package's launch intent, and lets its splash run out; on the app's first start, pages
     * through the guide to its last page's button, as a user does.
     */
    public Activity launch() {
        return passGuide(launchToSplash());
    }

    /** Where the launcher shows the guide, pages to its end and taps its button; the activity then current. */
    public Activity passGuide(Activity launcher) {
        View guide = find(launcher.getWindow().getDecorView(), "vp_guide");
        if (guide instanceof androidx.viewpager.widget.ViewPager) {
            androidx.viewpager.widget.ViewPager pager = (androidx.viewpager.widget.ViewPager) guide;
            pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
            idle(Duration.ofSeconds(1));
            tap(launcher, "bt_go");
            idle(Duration.ofSeconds(3));
        }
        return current(launcher);
    }

    /** Starts the servers and the launcher activity and lets it run for its splash's time. */
    public Activity launchToSplash() {
        try {
            StubServer.start();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        android.content.Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity launcher = start(intent);
        idle(Duration.ofSeconds(3));
        return launcher;
    }

    /** The activity that {@code from} started last, started in turn, or {@code from} where it started none. */
    public Activity current(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? from : current(start(next));
    }

    public Activity start(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            started.add(controller);
            shadowOf(Looper.getMainLooper()).idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /**
     * Runs the main looper until {@code done} holds, while background work (a request to the
     * stand-in server, a socket read) goes on in real time; fails after {@code timeout}.
     */
    public static void waitUntil(BooleanSupplier done, Duration timeout) {
        long end = System.nanoTime() + timeout.toNanos();
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.nanoTime() > end) {
                throw new AssertionError("not done within " + timeout);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Taps the first shown view whose text or id name is {@code target}; false where none shows. */
    public boolean tap(Activity activity, String target) {
        View view = find(activity.getWindow().getDecorView(), target);
        if (view == null) {
            return false;
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }

    public static View find(View view, String target) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && target.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view.getId() != View.NO_ID && target.equals(idName(view))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), target);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** The texts that show on the activity's screen, one a line, in layout order. */
    public static String texts(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    public static void screenshot(Activity activity, File png) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }
}
