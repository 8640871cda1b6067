package com.soltetec.newstar.module;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.soltetec.newstar.module.headline.HeadlinePagerAdapter;

/**
 * The news page of the information tab: the headline columns (hot, selected news, 7x24 flash news,
 * gold school) in a tab strip over their pages, and a way to the app's article categories.
 */
public class NewsFragment extends Fragment {

    /** The app's screen of article categories (the tdapp message module) answers this action. */
    public static final String ACTION_ARTICLE_CATEGORIES = "com.nortevio.tdapp.action.MESSAGE_TABS";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_news, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewPager viewPager = view.findViewById(R.id.headline_view_pager);
        TabLayout tabLayout = view.findViewById(R.id.headline_tab_layout);
        HeadlinePagerAdapter adapter = new HeadlinePagerAdapter(getContext(), getChildFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        String[] titles = getResources().getStringArray(R.array.headline_titles);
        for (int i = 0; i < titles.length; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setText(titles[i]);
            }
        }
        view.findViewById(R.id.headline_columns).setOnClickListener(v -> {
            Intent intent = new Intent(ACTION_ARTICLE_CATEGORIES).setPackage(v.getContext().getPackageName());
            ComponentName screen = intent.resolveActivity(v.getContext().getPackageManager());
            if (screen != null) {
                startActivity(intent.setComponent(screen));
            }
        });
    }
}
