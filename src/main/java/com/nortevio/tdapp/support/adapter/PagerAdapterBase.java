package com.nortevio.tdapp.support.adapter;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment pager over a list of values. Each value gets an index of its own (nextIndex) that
 * names its page's fragment, so a list replaced by new values gets new fragments instead of the
 * old ones at the same positions.
 */
public abstract class PagerAdapterBase<T> extends FragmentPagerAdapter {

    protected final List<IndexedValue<T>> items = new ArrayList<>();
    private int lastIndex;

    public PagerAdapterBase(FragmentManager fm) {
        super(fm);
    }

    protected int nextIndex() {
        return lastIndex++;
    }

    public T getValue(int position) {
        return items.get(position).value;
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).position;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
