/*
 * Supplies the calendar screen's pager with one data fragment per tab. The tab count comes from
 * the calendar_titles string array, and each position is turned into an event type string that is
 * handed to CalendarDataFragment's factory.
 */
package com.soltetec.newstar.module.headline.calendar;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.soltetec.newstar.module.R;

/**
 * 日历Adapter
 */
public class CalendarPagerAdapter2 extends androidx.fragment.app.FragmentStatePagerAdapter {

    private Context context;

    public CalendarPagerAdapter2(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        String type;
        // Positions 0, 1 and 2 map to the data, event and holiday pages in that order; that order
        // has to match the order of calendar_titles.
        switch (position) {
            case 0:
                type = EventType.DATA_PAGE.getValue();
                break;
            case 1:
                type = EventType.EVENT_PAGE.getValue();
                break;
            case 2:
                type = EventType.HOLIDAY_PAGE.getValue();
                break;
            // Any other position, for example 3 if the title array grows, falls back to the data
            // page.
            default:
                type = EventType.DATA_PAGE.getValue();
                break;
        }
        return CalendarDataFragment.Companion.buildFragment(type);
    }

    @Override
    public int getCount() {
        // The array is read again on each call, so the count follows the resource rather than a
        // stored value.
        String[] tabs = context.getResources().getStringArray(R.array.calendar_titles);
        return tabs.length;
    }
}
