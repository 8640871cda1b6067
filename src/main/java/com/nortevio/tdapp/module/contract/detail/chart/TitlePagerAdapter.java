/*
 * Supplies one chart page per title, built by ContractChartFragment.newInstance with the title at
 * that position. The count follows the size of the list passed in, which is kept by reference.
 */
package com.nortevio.tdapp.module.contract.detail.chart;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class TitlePagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
    List<String> titles = new ArrayList<>();

    public TitlePagerAdapter(androidx.fragment.app.FragmentManager fm, List<String> titles) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return ContractChartFragment.newInstance(titles.get(position));
    }

    @Override
    public int getCount() {
        return titles.size();
    }
}
