/*
 * A thumbnail chart that draws only the average-price view. onCreateView inflates the layout and
 * binds an AvgChartAdapter named "AVG" to the AvgChartView. beforeStart adopts the shared line
 * type from ChartStateSyncManager when it is an average type. Each data callback redraws from the
 * provider's stored quotes rather than from the list passed in. The progress and network-reminder
 * views come from ViewStubs in the layout.
 */
package com.nortevio.chart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.Nullable;

import com.nortevio.chart.model.LineType;
import com.nortevio.chart.model.QueryType;
import com.nortevio.chart.model.QuoteData;
import com.nortevio.chart.util.ChartUtil;
import com.nortevio.chart.view.AvgChartView;
import com.nortevio.chart.view.adapter.AvgChartAdapter;
import com.nortevio.logutil.YtxLog;

import java.util.List;

public class ThumbChartFragment extends BaseChartFragment {
    private AvgChartAdapter avgChartAdapter;
    private AvgChartView avgChartView;

    /**
     * Builder fixes the type to a new ThumbChartFragment, so callers only set market, security id
     * and stop flag.
     */
    public static class Builder extends BaseChartFragment.Builder<ThumbChartFragment> {
        public Builder() {
            super(new ThumbChartFragment());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The log records how many milliseconds the layout inflation took.
        long startTime = System.currentTimeMillis();
        View view = inflater.inflate(R.layout.fragment_thumb_chart, container, false);
        YtxLog.info("display layout use time: " + (System.currentTimeMillis() - startTime));
        avgChartAdapter = new AvgChartAdapter();
        avgChartView = (AvgChartView) view.findViewById(R.id.chart_avg_view);
        initAvgChartView();
        return view;
    }

    @Override
    protected View getProgressView() {
        // A ViewStub inflates only once. The base class caches the result and clears it in
        // onDestroyView, so each new view inflates its own stub.
        ViewStub viewStub = (ViewStub) getView().findViewById(R.id.stub_progress);
        return viewStub.inflate();
    }

    @Override
    protected View getNetRemindView() {
        // Returns the inner rl_net_remind view, which the base class themes, searches for
        // iv_net_remind and makes clickable for retry.
        ViewStub viewStub = (ViewStub) getView().findViewById(R.id.stub_net_reminder);
        View view = viewStub.inflate();
        return view.findViewById(R.id.rl_net_remind);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void beforeStart() {
        super.beforeStart();
        // The thumbnail follows the shared line type when the stored one is an average type. This
        // runs before the base class fetches with currentLineType.
        LineType lt = ChartStateSyncManager.getLineType();
        if (lt != null && ChartUtil.isAvgLineType(lt)) {
            currentLineType = lt;
        }
    }

    @Override
    protected void afterStart() {
    }

    @Override
    public void notifyTradeDateChanged() {
        super.notifyTradeDateChanged();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected void updateChart(List<QuoteData> datas, String categoryId, LineType lineType, QueryType queryType) {
        // The passed list is ignored. For k-line types nothing is drawn, and other types defer to
        // updateAvgChartView.
        boolean kLineType = LineType.isKlineType(currentLineType);
        if (!kLineType) {
            updateAvgChartView();
        }
    }


    private void initAvgChartView() {
        avgChartAdapter.setIndexName("AVG");
        avgChartView.setChartAdapter(avgChartAdapter);
    }

    @Override
    protected void updateAvgChartView() {
        // Only average-style line types redraw. The full quote list for the current type is read
        // back from the provider, which also covers the null list passed by FUTURE updates.
        if (ChartUtil.isAvgLineType(currentLineType)) {
            //更新均价图
            List<QuoteData> datas = getQuoteDataProvider().getQuoteData(currentLineType);
            avgChartAdapter.setData(datas, categoryId, currentLineType);
        }
    }
}
