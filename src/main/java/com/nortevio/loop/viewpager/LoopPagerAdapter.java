/*
 * Wraps another PagerAdapter so a ViewPager can loop: two extra pages sit before and after the
 * real ones, and getRealPosition maps each pager position onto a real index for creating and
 * destroying items, while other callbacks go straight to the inner adapter. With boundary caching
 * on, the first and last real pages are parked on destroy and returned by the next instantiate at
 * the same pager position until the data changes.
 */
package com.nortevio.loop.viewpager;

import android.database.DataSetObserver;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

public class LoopPagerAdapter extends PagerAdapter {
	static class CachedItem {
		public CachedItem(ViewGroup container, int position, Object item) {
			this.container = container;
			this.position = position;
			this.item = item;
		}

		ViewGroup container;
		int position;
		Object item;
	}

	private PagerAdapter innerAdapter;
	private boolean boundaryCaching;
	/**
	 * Keyed by pager position, not real position; an entry is removed as soon as instantiateItem
	 * returns it.
	 */
	private SparseArray<CachedItem> cachedItems = new SparseArray<CachedItem>();
	
	LoopPagerAdapter(PagerAdapter adapter) {
		this.innerAdapter = adapter;
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}
		});
	}

	void setBoundaryCaching(boolean flag) {
		this.boundaryCaching = flag;
	}
	
	@Override
	public void notifyDataSetChanged() {
		// The cache is replaced before the pager is told, so stale items are never returned for
		// the new data.
		cachedItems = new SparseArray<CachedItem>();
		super.notifyDataSetChanged();
	}
	
	int getRealPosition(int position) {
		int realCount = getRealCount();
		if (realCount == 0) {
			return 0;
		}
		// Subtracts the leading padding page and wraps. With 3 real pages, pager position 0 gives
		// -1 % 3 = -1, corrected to 2 (the last page); position 4 gives 3 % 3 = 0; positions 1 to
		// 3 give 0 to 2.
		int realPosition = (position - 1) % realCount;
		if (realPosition < 0) {
			realPosition += realCount;
		}
		return realPosition;
	}

	private int getLastPosition() {
		// Pager position of the last real page; with 3 real pages it is 1 + 3 - 1 = 3.
		return getLeadingOffset() + getRealCount() - 1;
	}
	
	@Override
	public int getCount() {
        // An empty inner adapter yields no pages at all, so no padding pages appear around
        // nothing.
        return innerAdapter.getCount() == 0 ? 0 : innerAdapter.getCount() + 2;
	}

	public int getRealCount() {
		return innerAdapter.getCount();
	}

	public PagerAdapter getRealAdapter() {
		return innerAdapter;
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return innerAdapter.isViewFromObject(view, object);
	}
	
	@Override
	public int getItemPosition(Object object) {
		return innerAdapter.getItemPosition(object);
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		int realPosition;
		// For adapters of type FragmentPagerAdapter or FragmentStatePagerAdapter, the virtual position is passed on without mapping.
		if (innerAdapter instanceof FragmentPagerAdapter || innerAdapter instanceof FragmentStatePagerAdapter) {
			realPosition = position;
		} else {
			realPosition = getRealPosition(position);
		}
		// cached boundary items are keyed by their position in the pager
		if (boundaryCaching) {
			CachedItem cachedItem = cachedItems.get(position);
			if (cachedItem != null) {
				cachedItems.remove(position);
				return cachedItem.item;
			}
		}

		return innerAdapter.instantiateItem(container, realPosition);
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		int offset = getLeadingOffset();
		// Despite the name this holds the last real pager position, used with offset to detect the
		// two boundary pages.
		int countOfPages = getLastPosition();
		int realPosition;
		if (innerAdapter instanceof FragmentPagerAdapter || innerAdapter instanceof FragmentStatePagerAdapter) {
			realPosition = position;
		} else {
			realPosition = getRealPosition(position);
		}
		// Only pager position 1 and the last real position are cached; every other page, or every
		// page when caching is off, is destroyed by the inner adapter at once.
		if (!boundaryCaching
				|| ((position != offset) && (position != countOfPages))) {
			innerAdapter.destroyItem(container, realPosition, object);
		} else {
			cachedItems.put(position, new CachedItem(container, realPosition,
					object));
		}
	}
	
	@Override
	public void finishUpdate(ViewGroup container) {
		innerAdapter.finishUpdate(container);
	}

	@Override
	public void restoreState(Parcelable bundle, ClassLoader classLoader) {
		innerAdapter.restoreState(bundle, classLoader);
	}

	@Override
	public Parcelable saveState() {
		return innerAdapter.saveState();
	}

	@Override
	public void startUpdate(ViewGroup container) {
		innerAdapter.startUpdate(container);
	}
	
	@Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
		innerAdapter.setPrimaryItem(container, position, object);
	}

	private int getLeadingOffset() {
		return 1;
	}

    public int toVirtualPosition(int positionInPager) {
        // Adds the single leading padding page: real index 0 becomes pager position 1.
        return positionInPager + 1;
	}

}
