/*
 * A ViewPager that shows the looping adapter while callers see only real indexes: setAdapter wraps
 * the given adapter, getAdapter and getCurrentItem translate back, and setCurrentItem translates
 * forward. The listener installed on the superclass at construction rewrites page callbacks to
 * real positions and, when scrolling settles on a padding page, jumps without animation to the
 * matching real page before telling a user listener.
 */
package com.nortevio.loop.viewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class LoopViewPager extends ViewPager {
    private boolean boundaryCaching = false;
    private static final boolean DEBUG = false;
    private LoopPagerAdapter loopAdapter;
    ViewPager.OnPageChangeListener userPageListener;

    public LoopViewPager(Context context) {
        super(context);
        init();
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Wraps to the end: position 0 with count 5 gives 4, position 3 gives 2.
     */
    public static int getPreviousIndex(int position, int count) {
        int pre = position - 1;
        return pre < 0 ? count + pre : pre % count;
    }

    public void setBoundaryCaching(boolean boundaryCaching) {
        this.boundaryCaching = boundaryCaching;
        if (loopAdapter != null) {
            loopAdapter.setBoundaryCaching(boundaryCaching);
        }
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        loopAdapter = new LoopPagerAdapter(adapter);
        loopAdapter.setBoundaryCaching(boundaryCaching);
        super.setAdapter(loopAdapter);
        setCurrentItem(0, false);
    }

    @Override
    public PagerAdapter getAdapter() {
        return loopAdapter != null ? loopAdapter.getRealAdapter() : loopAdapter;
    }

    @Override
    public int getCurrentItem() {
        return loopAdapter != null ? loopAdapter.getRealPosition(super.getCurrentItem()) : 0;
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // Dereferences the looping adapter, so it must be called after setAdapter.
        super.setCurrentItem(loopAdapter.toVirtualPosition(item), smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        // Does nothing when that real page is already shown; otherwise scrolls there smoothly.
        if (getCurrentItem() != item) {
            setCurrentItem(item, true);
        }
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // The user listener is only stored; the internal listener stays registered with the
        // superclass and forwards to it.
        this.userPageListener = listener;
    }

    private void init() {
        super.setOnPageChangeListener(pageListener);
    }

    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            NBSActionInstrumentation.onPageSelectedEnter(position, this);
            int pos = loopAdapter.getRealPosition(position);
            // Moving off a padding page onto its real twin keeps the same real position, so the
            // user is not told twice.
            if (lastSelectedPosition != pos) {
                lastSelectedPosition = pos;
                if (userPageListener != null) {
                    userPageListener.onPageSelected(pos);
                }
            }
            NBSActionInstrumentation.onPageSelectedExit();
        }

        private float lastOffset = -1;
        private float lastSelectedPosition = -1;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (loopAdapter != null) {
                position = loopAdapter.getRealPosition(position);
            }
            lastOffset = positionOffset;
            if (userPageListener != null) {
                // On the last real page the partial scroll toward the trailing padding page is
                // reported as page 0 at offset 0 once past half way, and as the last page at
                // offset 0 before that.
                if (position != loopAdapter.getRealCount() - 1) {
                    userPageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                } else {
                    if (positionOffset > .5) {
                        userPageListener.onPageScrolled(0, 0f, 0);
                    } else {
                        userPageListener.onPageScrolled(position, 0f, 0);
                    }
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (loopAdapter != null) {
                // Uses the raw pager position, since the overridden getCurrentItem returns a real
                // index.
                int position = LoopViewPager.super.getCurrentItem();
                int realPosition = loopAdapter.getRealPosition(position);
                // With 3 real pages, settling on pager position 4 maps to real 0 and jumps to
                // pager 1; settling on 0 maps to real 2 and jumps to pager 3.
                if (state == ViewPager.SCROLL_STATE_IDLE && (position == 0 || position == loopAdapter.getCount() - 1)) {
                    setCurrentItem(realPosition, false);
                }

            }
            if (userPageListener != null) {
                userPageListener.onPageScrollStateChanged(state);
            }
        }
    };
}
