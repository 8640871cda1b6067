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

import com.nortevio.tdapp.support.utils.ActivityTaskManager;

/** Drives the app as a user would: the launcher first, then the screens that each tap opens. */
public final class AppDriver {

    private final List<ActivityController<?>> started = new ArrayList<>();

    /** The driver that launched the app last: its screens end with its test (endTestApp). */
    private static AppDriver previous;

    /** The app whose screens ActivityTaskManager records. */
    private static android.content.Context recorded;

    /**
     * Starts the launcher activity (the stand-in servers are up before the app: AppProcessStart)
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

    /** Starts the launcher activity and lets it run for its splash's time. */
    public Activity launchToSplash() {
        if (previous != null && previous != this) {
            previous.finishAll();
        }
        previous = this;
        android.content.Context context = RuntimeEnvironment.getApplication();
        if (recorded != context) {
            // each test's app is a new process's on Android: its record of the running screens
            // starts empty, where Robolectric keeps the static one of an earlier test's app
            recorded = context;
            try {
                java.lang.reflect.Field manager = ActivityTaskManager.class.getDeclaredField("manager");
                manager.setAccessible(true);
                manager.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            ActivityTaskManager.init(RuntimeEnvironment.getApplication());
        }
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

    /**
     * Turns the device as the activity asked (setRequestedOrientation), where it shows in another
     * orientation: an activity that handles the turn itself is told of the new configuration,
     * another one is made again.
     */
    public void turn(Activity activity) {
        boolean landscape = activity.getRequestedOrientation() == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        if (landscape == (activity.getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE)) {
            return;
        }
        RuntimeEnvironment.setQualifiers(landscape ? "+land" : "+port");
        for (ActivityController<?> controller : started) {
            if (controller.get() == activity) {
                controller.configurationChange();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Leaves {@code top} as the back key does (where it has not finished itself already) and returns
     * to the screen beneath, which Android stopped while {@code top} showed and now starts again.
     */
    public Activity back(Activity top) {
        if (!top.isFinishing()) {
            top.onBackPressed();
        }
        ActivityController<?> beneath = null;
        for (ActivityController<?> controller : new ArrayList<>(started)) {
            if (controller.get() == top) {
                controller.pause().stop().destroy();
                started.remove(controller);
                break;
            }
            if (!controller.get().isFinishing()) {
                beneath = controller;
            }
        }
        beneath.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        return beneath.get();
    }

    /**
     * Ends the screens of the app that the test launched, as its test ends (an @After of each test
     * that launches): Robolectric keeps the singletons and the quote socket of a test's app, so a
     * push that arrives later would reach a screen still listening while Robolectric sets up the
     * next test, before its app exists.
     */
    public static void endTestApp() {
        if (previous != null) {
            previous.finishAll();
            previous = null;
        }
    }

    /**
     * Ends the activities started, the newest first, as the user leaving the app does: their
     * screens stop listening to the server's pushes, so none reaches a later test.
     */
    public void finishAll() {
        for (int i = started.size() - 1; i >= 0; i--) {
            try {
                if (!started.get(i).get().isDestroyed()) {
                    started.get(i).pause().stop().destroy();
                }
            } catch (RuntimeException endedWithItsTest) {
                // a screen of an earlier test, whose app Robolectric has already reset
            }
        }
        started.clear();
        shadowOf(Looper.getMainLooper()).idle();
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
        long last = System.nanoTime();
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
            // the main looper's clock keeps up with the real time that the background work takes
            long now = System.nanoTime();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(Math.max(now - last, 20_000_000L)));
            last = now;
        }
    }

    /**
     * Taps the first shown view whose text or id name is {@code target}, in the activity's popups
     * and dialogs (the top one first), then in its own window; false where none shows. As a finger
     * does, the tap goes to the nearest view that listens to clicks, the view or a parent (a label
     * in a clickable row), else to what is touched at the view's centre (a press and a release).
     */
    public boolean tap(Activity activity, String target) {
        View view = null;
        for (View root : windows(activity)) {
            view = view == null ? find(root, target) : view;
        }
        if (view == null) {
            return false;
        }
        View clickable = view;
        while (clickable != null && !clickable.hasOnClickListeners()) {
            clickable = clickable.getParent() instanceof View ? (View) clickable.getParent() : null;
        }
        if (clickable != null) {
            clickable.performClick();
        } else {
            // a press and a release at the view's centre, dispatched from its window's root: they
            // reach the top view there (a button laid over the label, or the label's touch listener)
            int[] at = new int[2];
            view.getLocationInWindow(at);
            long now = android.os.SystemClock.uptimeMillis();
            for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
                android.view.MotionEvent event = android.view.MotionEvent.obtain(now, now, action,
                        at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0);
                view.getRootView().dispatchTouchEvent(event);
                event.recycle();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }

    /** The root views of the activity's windows: its popups and dialogs, the newest first, then its own. */
    public static List<View> windows(Activity activity) {
        List<View> roots = new ArrayList<>();
        try {
            Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            java.lang.reflect.Field views = global.getClass().getDeclaredField("mViews");
            views.setAccessible(true);
            for (View root : new ArrayList<>((List<View>) views.get(global))) {
                if (root != activity.getWindow().getDecorView() && root.isShown() && owner(root.getContext()) == activity) {
                    roots.add(0, root);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        roots.add(activity.getWindow().getDecorView());
        return roots;
    }

    private static Activity owner(android.content.Context context) {
        while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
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

    /** The texts that show on the activity's screen, one a line, in layout order (its own window, then its popups). */
    public static String texts(Activity activity) {
        StringBuilder out = new StringBuilder();
        List<View> windows = windows(activity);
        for (int i = windows.size() - 1; i >= 0; i--) {
            collect(windows.get(i), out);
        }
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
        Canvas canvas = new Canvas(bitmap);
        // the activity's window, then its popups and dialogs over it where they show; drawn twice, as
        // a label that a chart's drawing sets shows in the next frame
        for (int frame = 0; frame < 2; frame++) {
            List<View> windows = windows(activity);
            for (int i = windows.size() - 1; i >= 0; i--) {
                int[] at = new int[2];
                windows.get(i).getLocationOnScreen(at);
                canvas.save();
                canvas.translate(at[0], at[1]);
                windows.get(i).draw(canvas);
                canvas.restore();
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        png.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }
}
