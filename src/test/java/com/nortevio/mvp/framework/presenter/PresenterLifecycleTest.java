/*
 * Hosts presenters in Robolectric activities and checks each presenter's state flags after
 * ActivityController pauses, resumes or stops the activity, or after a fragment is removed. Three
 * hosts are covered. Screen is a BaseFragment that keeps its created presenter. An
 * NBActivityPresenter is built on the activity. Card is a ViewDelegate bound into a container. The
 * flags are read after idle(), so main-thread work posted by adding or removing has run first.
 */
package com.nortevio.mvp.framework.presenter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.nortevio.mvp.framework.delegate.ViewDelegate;
import com.nortevio.mvp.framework.model.IModel;
import com.nortevio.mvp.framework.view.MvpView;
import com.nortevio.tdapp.module.framework.BasePresenter;
import com.nortevio.tdapp.module.framework.NBActivityPresenter;
import com.quarinex.appframework.BaseFragment;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Presenters follow their fragment or activity through FragmentRegistry's headless fragment. */
@RunWith(RobolectricTestRunner.class)
public class PresenterLifecycleTest {

    public static class Screen extends BaseFragment<BasePresenter<IModel, Screen>> {
        /**
         * Set when the fragment asks for its presenter, so the test reaches the very instance the
         * fragment uses.
         */
        BasePresenter<IModel, Screen> created;

        @Override
        public BasePresenter<IModel, Screen> createPresenter() {
            // No model is passed; the test checks only lifecycle flags.
            created = new BasePresenter<>(null, this);
            return created;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // A bare FrameLayout gives the fragment a view without any layout resource.
            return new FrameLayout(getContext());
        }
    }

    /**
     * Empty activity that implements MvpView, so it can serve as the view type of the presenter
     * built on it.
     */
    public static class Host extends FragmentActivity implements MvpView {
    }

    public static class Card extends ViewDelegate<StatefulPresenter<IModel, MvpView>> {
        @Override
        public StatefulPresenter<IModel, MvpView> createPresenter() {
            // The empty braces make an anonymous subclass of StatefulPresenter, with no model and
            // no view.
            return new StatefulPresenter<IModel, MvpView>((MvpView) null) {
            };
        }

        StatefulPresenter<IModel, MvpView> presenter() {
            return presenter;
        }
    }

    private static void idle() {
        // Advances the paused main looper's clock by 100 ms and runs the tasks due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void fragmentPresenterAttachesResumesAndDetachesWithItsFragment() {
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class).setup();
        Host activity = controller.get();
        Screen screen = new Screen();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();
        idle();
        BasePresenter<IModel, Screen> presenter = screen.created;
        presenter.markActive();
        Disposable request = Disposables.empty();
        // This disposable is expected to be disposed when the fragment is removed.
        presenter.addDisposable(request);
        assertTrue(presenter.isAttached() && presenter.isActive() && presenter.isVisible());
        assertTrue(presenter.isActive3());

        controller.pause();
        // Pausing is expected to clear active and set paused, while the presenter stays visible.
        assertTrue(presenter.isPaused() && !presenter.isActive() && presenter.isVisible());
        controller.resume();
        assertTrue(presenter.isActive() && !presenter.isPaused());

        // commitNow removes the fragment at once; idle() then lets the detach run before the
        // checks.
        activity.getSupportFragmentManager().beginTransaction().remove(screen).commitNow();
        idle();
        assertTrue(request.isDisposed());
        assertFalse(presenter.isAttached() || presenter.isActive() || presenter.isActive3());
    }

    @Test
    public void activityPresenterFollowsItsActivity() {
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class).setup();
        NBActivityPresenter<IModel, Host> presenter = new NBActivityPresenter<>(null, controller.get());
        idle();
        assertTrue(presenter.isActive() && presenter.isVisible() && !presenter.isStopped());

        // The activity has to be paused before it is stopped; once stopped, the presenter is
        // neither visible nor active.
        controller.pause().stop();
        assertTrue(presenter.isStopped() && !presenter.isVisible() && !presenter.isActive());
        // The activity goes back through start before resume, the reverse of the stop.
        controller.start().resume();
        assertTrue(presenter.isActive() && !presenter.isStopped());
    }

    @Test
    public void delegatePresenterStaysStartedWhilePausedAndStopsWithItsActivity() {
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class).setup();
        FrameLayout container = new FrameLayout(controller.get());
        controller.get().setContentView(container);
        Card card = new Card();
        // Binding into the container is where the delegate gets its presenter, read back below
        // through presenter().
        card.bind(controller.get(), container);
        idle();
        StatefulPresenter<IModel, MvpView> presenter = card.presenter();
        assertTrue(presenter.isStarted() && presenter.isResumed());

        controller.pause();
        // Unlike the activity presenter, the delegate's presenter loses only resumed on pause;
        // started is cleared only when the activity stops.
        assertTrue(presenter.isStarted() && !presenter.isResumed());
        controller.stop();
        assertFalse(presenter.isStarted() || presenter.isResumed());
    }
}
