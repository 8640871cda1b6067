package com.nortevio.tdapp.module.contract.detail.chart;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.nortevio.mvp.framework.presenter.ActivityPresenter;
import com.nortevio.tdapp.R;
import com.nortevio.tdapp.module.StatisticActivity;

import java.util.ArrayList;

/**
 * The contract detail: one ContractChartFragment page per contract of the list it was opened
 * from (TitlePagerAdapter), swiped sideways, starting at the tapped one. It takes its turns itself
 * (android:configChanges in the manifest), so each page swaps its panels in
 * onConfigurationChanged and the chart keeps its data. ContractChartFragment reads
 * INTENT_GOTO_LOGIN_TRADE from this intent.
 */
public class ChartDetailActivity extends StatisticActivity<ActivityPresenter> {
    public static final String INTENT_INSTRUMENT_IDS = "intent_instrument_ids";
    public static final String INTENT_POSITION = "intent_position";
    public static final String INTENT_GOTO_LOGIN_TRADE = "intent_goto_login_trade";

    /** The contract of the page the user sees (set by ContractChartFragment when it shows). */
    public static String currentInstrumentId;

    public static Intent buildIntent(Context context, ArrayList<String> instrumentIds, int position) {
        Intent intent = new Intent(context, ChartDetailActivity.class);
        intent.putStringArrayListExtra(INTENT_INSTRUMENT_IDS, instrumentIds);
        intent.putExtra(INTENT_POSITION, position);
        return intent;
    }

    public static Intent createIntent(Context context, String instrumentId) {
        ArrayList<String> instrumentIds = new ArrayList<>();
        instrumentIds.add(instrumentId);
        return buildIntent(context, instrumentIds, 0);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart_detail);
    }

    @Override
    protected void initViews() {
        ArrayList<String> instrumentIds = getIntent().getStringArrayListExtra(INTENT_INSTRUMENT_IDS);
        if (instrumentIds == null) {
            instrumentIds = new ArrayList<>();
        }
        ViewPager pager = findViewById(R.id.vp_chart_detail);
        pager.setAdapter(new TitlePagerAdapter(getSupportFragmentManager(), instrumentIds));
        pager.setCurrentItem(getIntent().getIntExtra(INTENT_POSITION, 0), false);
    }
}
