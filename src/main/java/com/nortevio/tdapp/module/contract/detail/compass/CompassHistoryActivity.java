/*
 * Reads a list id from the intent, builds a CompassService for the compass-history domain and
 * fires two requests on the io scheduler, observed on the main thread. The list answer goes to
 * showHistory, which wraps each inner list of points in a CompassHistory item for the adapter and
 * toggles the empty text. The profit answer goes to showProfit, which sorts its points by trade
 * time and draws them as a filled line labelled MM-dd. Both observers are kept as fields so that
 * onDestroy can dispose them.
 */
package com.nortevio.tdapp.module.contract.detail.compass;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.nortevio.mvp.framework.presenter.ActivityPresenter;
import com.nortevio.retrofitadapter2.HttpResultObserver;
import com.nortevio.retrofitadapter2.RetrofitManager;
import com.nortevio.retrofitadapter2.exception.RetrofitException;
import com.nortevio.tdapp.R;
import com.nortevio.tdapp.application.model.Result;
import com.nortevio.tdapp.module.StatisticActivity;
import com.nortevio.tdapp.module.contract.detail.compass.api.CompassService;
import com.nortevio.tdapp.module.contract.detail.compass.model.CompassHistory;
import com.nortevio.tdapp.module.contract.detail.compass.model.CompassHistoryPoint;
import com.nortevio.tdapp.module.contract.detail.compass.model.CompassHistoryProfit;
import com.quarinex.futuresdomain.FuturesServerDomainType;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.joda.time.DateTime;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The compass's past signals of one list (CompassPanel opens it with a swipe up): the cumulative
 * profit in percent drawn over the trades, and each trade as its closing signal over its opening
 * one (CompassHistoryAdapter), newest first; an open trade shows as held.
 */
public class CompassHistoryActivity extends StatisticActivity<ActivityPresenter> {
    private static final String KEY_LIST_ID = "key_list_id";

    private CompassHistoryAdapter adapter;
    private HttpResultObserver<Result<List<List<CompassHistoryPoint>>>> listObserver;
    private HttpResultObserver<Result<CompassHistoryProfit>> profitObserver;

    public static Intent buildIntent(Context context, String listId) {
        Intent intent = new Intent(context, CompassHistoryActivity.class);
        intent.putExtra(KEY_LIST_ID, listId);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compass_history);
    }

    @Override
    protected void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        RecyclerView list = findViewById(R.id.rv_compass_history);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CompassHistoryAdapter();
        list.setAdapter(adapter);
        // This is the id from buildIntent, passed unchanged to both requests; it is null if the
        // extra is missing.
        String listId = getIntent().getStringExtra(KEY_LIST_ID);
        CompassService service = RetrofitManager.getInstance()
                .createService(FuturesServerDomainType.COMPASS_HISTORY, CompassService.class);
        // A failed request goes through showHistory with null, so the empty text shows instead of
        // a blank list.
        listObserver = new HttpResultObserver<Result<List<List<CompassHistoryPoint>>>>() {
            @Override
            protected void onSuccess(Result<List<List<CompassHistoryPoint>>> result) {
                showHistory(result.data);
            }

            @Override
            protected void onFailed(RetrofitException exception) {
                showHistory(null);
            }
        };
        // Both requests carry the list id and TAG_ALL_HISTORY and run independently; neither waits
        // for the other.
        service.getHistoryList(listId, CompassHistoryPoint.TAG_ALL_HISTORY)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listObserver);
        // Only onSuccess is overridden here; showProfit itself returns early for a null or empty
        // body.
        profitObserver = new HttpResultObserver<Result<CompassHistoryProfit>>() {
            @Override
            protected void onSuccess(Result<CompassHistoryProfit> result) {
                showProfit(result.data);
            }
        };
        service.getHistoryProfit(listId, CompassHistoryPoint.TAG_ALL_HISTORY)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(profitObserver);
    }

    private void showHistory(List<List<CompassHistoryPoint>> trades) {
        List<Object> items = new ArrayList<>();
        // A null list, from a failure or an empty body, yields no items, so the empty text shows
        // and the adapter is cleared.
        if (trades != null) {
            for (List<CompassHistoryPoint> trade : trades) {
                CompassHistory history = new CompassHistory();
                // Each inner list becomes one row; for example, inner lists of two points and one
                // point give two rows.
                history.data.addAll(trade);
                items.add(history);
            }
        }
        findViewById(R.id.tv_compass_history_empty).setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.setNewData(items);
    }

    /** The cumulative profit: its points oldest first along the x axis, in percent on the left. */
    private void showProfit(CompassHistoryProfit profit) {
        // Returns before touching any view, so the percentage text and the chart keep their layout
        // state when there is nothing to draw.
        if (profit == null || profit.points == null || profit.points.isEmpty()) {
            return;
        }
        ((TextView) findViewById(R.id.tv_compass_profit)).setText(getString(R.string.compass_history_profit, profit.percent));
        // Sorting a copy leaves profit.points in the server's order.
        List<CompassHistoryPoint> points = new ArrayList<>(profit.points);
        // Sorts oldest first. Long.compare avoids the overflow that subtracting long times and
        // casting to int could give.
        Collections.sort(points, (a, b) -> Long.compare(a.tradeTime, b.tradeTime));
        List<String> dates = new ArrayList<>();
        List<Entry> entries = new ArrayList<>();
        for (int i = 0; i < points.size(); i++) {
            dates.add(new DateTime(points.get(i).tradeTime).toString("MM-dd"));
            // Entry takes the y value first and the x index second, so points are spaced by order,
            // not by time: three points sit at x 0, 1 and 2 whatever their gaps.
            entries.add(new Entry(points.get(i).profitPercent, i));
        }
        LineDataSet line = new LineDataSet(entries, "profit");
        line.setColor(Color.parseColor("#FFFFC107"));
        line.setDrawCircles(false);
        line.setDrawFilled(true);
        List<LineDataSet> sets = new ArrayList<>();
        sets.add(line);
        // The same labels go to the combined data and the line data, one per entry, so both have
        // as many x positions as there are points.
        CombinedData data = new CombinedData(dates);
        data.setData(new LineData(dates, sets));
        CombinedChart chart = findViewById(R.id.chart_compass_profit);
        chart.getAxisLeft().setValueFormatter(new PercentAxisValueFormatter());
        chart.getAxisLeft().setTextColor(Color.parseColor("#FFAAAAAA"));
        chart.getXAxis().setTextColor(Color.parseColor("#FFAAAAAA"));
        // Only the left, percent-formatted axis is drawn.
        chart.getAxisRight().setEnabled(false);
        chart.setData(data);
        chart.invalidate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops a late response from reaching showHistory or showProfit after the screen
        // is gone.
        listObserver.dispose();
        profitObserver.dispose();
    }
}
