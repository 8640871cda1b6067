/*
 * Supplies the pages of the headline tab strip to a ViewPager. Positions 0, 1 and 3 are
 * RecommendListFragment instances for the HOT, NEWS and COURSE columns, and position 2 is an
 * unlimited RealTimeFragment. The page count is the length of the headline_titles string array.
 */
package com.soltetec.newstar.module.headline;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.soltetec.newstar.module.R;
import com.soltetec.newstar.module.headline.data.ColumnCodeType;
import com.soltetec.newstar.module.headline.realtime.RealTimeFragment;
import com.soltetec.newstar.module.headline.recommend.RecommendListFragment;

/**
 * 资讯 Tab Adapter
 */
public class HeadlinePagerAdapter extends FragmentStatePagerAdapter {

    private Context context;

    /**
     * Kept only so getCount can read the titles array from resources.
     */
    public HeadlinePagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }


    @Override
    public Fragment getItem(int i) {
        switch (i) {
            case 0:
                return RecommendListFragment.newInstance(ColumnCodeType.HOT);
            case 1:
                return RecommendListFragment.newInstance(ColumnCodeType.NEWS);
            case 2:
                return RealTimeFragment.newInstance(false);
            case 3:
                return RecommendListFragment.newInstance(ColumnCodeType.COURSE);
            // Positions past 3 yield no fragment, so the headline_titles array must not hold more
            // than four entries.
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        // Reads the array on every call, so the count follows the current resources.
        String[] titles = context.getResources().getStringArray(R.array.headline_titles);
        return titles.length;
    }

}
