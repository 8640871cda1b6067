/*
 * View-pager adapter that turns a list of MessageTab values into pages, creating one
 * MessageFragment per tab and using each tab's name as its page title. The tabs live in the
 * inherited items list, wrapped in IndexedValue. The selected tab is remembered by tab id, not by
 * position, and getSelectedIndex maps that id back to a position after setTabs has replaced the
 * list. An unknown or unset id falls back to defaultIndex, which is position 0.
 */
package com.nortevio.tdapp.module.message.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.nortevio.tdapp.module.message.MessageFragment;
import com.nortevio.tdapp.module.message.data.MessageTab;
import com.nortevio.tdapp.support.adapter.IndexedValue;
import com.nortevio.tdapp.support.adapter.PagerAdapterBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MessagePagerAdapter extends PagerAdapterBase<MessageTab> {
    /**
     * -1 means no tab has been chosen yet.
     */
    int selectedTabId = -1;
    private int defaultIndex = 0;

    public MessagePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setSelectedTabId(int tabId) {
        this.selectedTabId = tabId;
    }

    //设置新闻的position即可以通过这个拿到id，然后就确定了selectedTab
    public void updateSelectedTabId(int position) {
        // Positions past the end and an empty list leave the current selection unchanged.
        if (items == null || items.isEmpty()) return;
        if (position >= items.size()) return;
        selectedTabId = items.get(position).value.id;
    }

    public int getSelectedIndex() {
        if (selectedTabId == -1) {
            return defaultIndex;
        }
        // Linear search by id: with tab ids [5, 8, 12], selectedTabId 8 gives 1, and an id of 9
        // gives defaultIndex 0.
        for (int i = 0; i < items.size(); i++) {
            if (selectedTabId == items.get(i).value.id) {
                return i;
            }
        }
        return defaultIndex;
    }

    public void setTabs(List<MessageTab> messageTabs, boolean visible) {
        // All previous tabs are dropped; each new tab gets a fresh nextIndex() value and the given
        // visibility.
        items.clear();
        for (MessageTab mt : messageTabs) {
            items.add(new IndexedValue<>(nextIndex(), mt, visible));
        }
        notifyDataSetChanged();
    }

    public Fragment getFragmentAt(ViewGroup container, int position) {
        return (Fragment) super.instantiateItem(container, position);
    }

    @Override
    public Fragment getItem(int position) {
        // Called only for a page that must be created, so each tab's fragment is built from that
        // tab's data.
        MessageTab tab = getValue(position);
        return MessageFragment.newInstance(tab);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        MessageTab tab = getValue(position);
        return tab.name;
    }

    public List<String> getTabNames() {
        if (items == null || items.isEmpty()) return Collections.emptyList();
        List<String> tabNames = new ArrayList<>();
        for (IndexedValue<MessageTab> indexedValue : items) {
            // Null entries are skipped, so the returned name list can be shorter than getCount().
            if (indexedValue == null) {
                continue;
            }
            tabNames.add(indexedValue.value.name);
        }
        return tabNames;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return this.getFragmentAt(container, position);
    }
}
