/*
 * Drives the lazy fragment base classes through real fragment transactions and records the
 * callbacks they fire. Tab records the four visibility hooks of a FragmentSwitcher tab and can
 * nest a child Tab. Page's Recorder presenter records load, activate and deactivate as a ViewPager
 * changes page. Each step is followed by idle, so posted fragment work runs before the recorded
 * lists and visibility flags are compared.
 */
package com.quarinex.appframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.nortevio.mvp.framework.model.IModel;
import com.nortevio.support.core.ui.FragmentProvider;
import com.nortevio.support.core.ui.TabInfo;
import com.nortevio.support.core.ui.TabPagerAdapter;
import com.nortevio.tdapp.module.framework.FragmentSwitcher;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The lazy fragments hear first visible, visible and invisible as tabs and pages switch. */
@RunWith(RobolectricTestRunner.class)
public class LazyFragmentTest {

    /** A tab of the kind that FragmentSwitcher shows and hides (quarinex LazyFragment). */
    public static class Tab extends LazyFragment<LazyFragmentPresenter<IModel, Tab>> {
        /**
         * Filled before each super call, in the order the base class fires the hooks.
         */
        final List<String> calls = new ArrayList<>();
        /**
         * Set before the tab is added. When present, the child is added inside this tab's own
         * view, so it hears the hooks as the parent is shown and hidden.
         */
        Tab child;

        @Override
        public LazyFragmentPresenter<IModel, Tab> createPresenter() {
            return new LazyFragmentPresenter<>(this);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            FrameLayout layout = new FrameLayout(getContext());
            // A generated ID gives the child transaction a container that no other tab's layout
            // shares.
            layout.setId(View.generateViewId());
            return layout;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            if (child != null) {
                // commitNow attaches the child during onViewCreated itself, rather than in a later
                // pass of the fragment manager.
                getChildFragmentManager().beginTransaction().add(view.getId(), child).commitNow();
            }
        }

        @Override
        protected void onFirstUserVisible() {
            calls.add("first visible");
            super.onFirstUserVisible();
        }

        @Override
        protected void onUserVisible() {
            calls.add("visible");
            super.onUserVisible();
        }

        @Override
        protected void onFirstUserInvisible() {
            calls.add("first invisible");
            super.onFirstUserInvisible();
        }

        @Override
        protected void onUserInvisible() {
            calls.add("invisible");
            super.onUserInvisible();
        }
    }

    /** A page of the kind that a ViewPager shows (quarinex LazyLoadFragment with its presenter). */
    public static class Page extends LazyLoadFragment<Page.Recorder> {
        public static class Recorder extends BasePresenter<IModel, Page> {
            final List<String> calls = new ArrayList<>();

            Recorder(Page page) {
                // No model is passed; the checks look only at the presenter's calls and flags.
                super(null, page);
            }

            @Override
            public void shouldLoadMore() {
                // Recorded as load; the tests expect it once per page, at the page's first
                // showing.
                calls.add("load");
            }

            @Override
            public void activate() {
                super.activate();
                calls.add("activate");
            }

            @Override
            public void deactivate() {
                super.deactivate();
                calls.add("deactivate");
            }
        }

        @Override
        public Recorder createPresenter() {
            return new Recorder(this);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new FrameLayout(getContext());
        }
    }

    private static void idle() {
        // Runs main-looper work due within the next 100 ms, so queued fragment transactions and
        // the visibility callbacks they trigger finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static List<String> list(String... calls) {
        return Arrays.asList(calls);
    }

    @Test
    public void switchedTabsAndTheirChildrenHearVisibleAndInvisible() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentSwitcher switcher = new FragmentSwitcher(activity.getSupportFragmentManager(), android.R.id.content);
        Tab home = new Tab();
        Tab news = new Tab();
        news.child = new Tab();
        switcher.addFragment(home, "home");
        switcher.addFragment(news, "news");

        switcher.switchTo(0);
        idle();
        // Showing home for the first time fires first visible and then visible, and its presenter
        // follows the fragment's visible flag.
        assertEquals(list("first visible", "visible"), home.calls);
        assertTrue(home.isVisibleToUser() && home.presenter.isVisibleToUser());

        switcher.switchTo(1);
        idle();
        // Hiding home adds first invisible and invisible. The news child, hosted in the newly
        // shown tab, hears its own first visible.
        assertEquals(list("first visible", "visible", "first invisible", "invisible"), home.calls);
        assertFalse(home.isVisibleToUser() || home.presenter.isVisibleToUser());
        assertEquals(list("first visible", "visible"), news.child.calls);

        switcher.switchTo(0);
        idle();
        // Home's second showing adds only visible, at index 4; first visible is not repeated.
        assertEquals("visible", home.calls.get(4));
        // Hiding news passes down to its child, which hears both invisible hooks and clears its
        // presenter's flag.
        assertEquals(list("first visible", "visible", "first invisible", "invisible"), news.child.calls);
        assertFalse(news.child.presenter.isVisibleToUser());
    }

    @Test
    public void pagesLoadOnFirstShowAndFollowTheCurrentPage() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final Page[] pages = {new Page(), new Page()};
        ViewPager pager = new ViewPager(activity);
        pager.setId(View.generateViewId());
        activity.setContentView(pager);
        // The provider maps tag 0 to page 0 and tag 1 to page 1, so the test holds the same
        // fragments the pager shows.
        pager.setAdapter(new TabPagerAdapter(activity.getSupportFragmentManager(),
                Arrays.asList(new TabInfo("0", "a"), new TabInfo("1", "b")), new FragmentProvider() {
            @Override
            public Fragment getFragment(String tag) {
                return pages[Integer.parseInt(tag)];
            }
        }));
        idle();
        // Only the current page loads and activates; page 1 has heard nothing yet.
        assertEquals(list("load", "activate"), pages[0].presenter.calls);
        assertTrue(pages[1].presenter.calls.isEmpty());
        assertTrue(pages[0].presenter.isActive2() && pages[0].isVisibleToUser());

        // Passing false jumps without smooth scrolling, so one idle settles the change.
        pager.setCurrentItem(1, false);
        idle();
        // Leaving page 0 deactivates it, and page 1's first showing loads before it activates.
        assertEquals(list("load", "activate", "deactivate"), pages[0].presenter.calls);
        assertEquals(list("load", "activate"), pages[1].presenter.calls);
        assertFalse(pages[0].presenter.isActive2());
        assertTrue(pages[1].presenter.isActive2());

        pager.setCurrentItem(0, false);
        idle();
        // Returning to page 0 activates it again without a second load.
        assertEquals(list("load", "activate", "deactivate", "activate"), pages[0].presenter.calls);
    }
}
