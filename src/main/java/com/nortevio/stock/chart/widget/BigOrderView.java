/*
 * Lists large orders for one market code and fetches them each time the view becomes VISIBLE.
 * loadData asks ChartRepository.fetchBillSummary for the code and the threshold on the io
 * scheduler. It handles the answer on the main thread by packing the buy, sell and neutral volumes
 * and the order list into a BigOrder for the adapter. An error view is inflated from a ViewStub
 * the first time it is needed, and it is shown on an empty list or a request error. Any other
 * visibility, or detaching, cancels the request in flight.
 */
package com.nortevio.stock.chart.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortevio.retrofit2.RetrofitSubscriber;
import com.nortevio.retrofit2.exception.RetrofitException;
import com.nortevio.stock.chart.R;
import com.nortevio.stock.chart.model.BigOrder;
import com.nortevio.stock.chart.model.BillResult;
import com.nortevio.stock.chart.model.SinaResult;
import com.nortevio.stock.chart.service.ChartRepository;
import com.nortevio.stock.chart.theme.ThemeConfig;
import com.nortevio.stock.chart.widget.adapters.BigOrderAdapter;

import java.util.ArrayList;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BigOrderView extends FrameLayout {
    /**
     * Holds the one request in flight. loadData cancels it before starting another, so only the
     * latest answer reaches the adapter.
     */
    private Subscription subscription;
    private RecyclerView recyclerView;
    private BigOrderAdapter adapter;
    private LinearLayoutManager layoutManager;
    private ViewStub errorViewStub;
    private View errorView;
    /**
     * Default threshold and market code used until the setters are called. A new value takes
     * effect only at the next loadData, which means the next time the view becomes VISIBLE.
     */
    private float bigOrderThreshold = 26.48f;
    private String marketCode = "sz000651";

    public BigOrderView(Context context) {
        super(context);
        initViews();
    }

    /**
     * This constructor and the one-argument constructor call initViews. Views built with the
     * three-argument constructor have no list, adapter or error stub.
     */
    public BigOrderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BigOrderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMarketCode(String marketCode) {
        this.marketCode = marketCode;
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_stock_big_order, this, true);
        recyclerView = (RecyclerView) findViewById(R.id.rc_big_order);
        errorViewStub = (ViewStub) findViewById(R.id.vs_error);

        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        adapter = new BigOrderAdapter();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        applyTheme();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Every switch to VISIBLE fetches again, even if data is already shown, while INVISIBLE
        // and GONE cancel the fetch.
        if (visibility == View.VISIBLE) {
            loadData();
        } else {
            unsubscribe(subscription);
        }
    }

    public void applyTheme() {
        setBackgroundColor(ThemeConfig.current.axisStyle.backgroundColor);
        // errorView stays null until the first showError or hideError, and inflateErrorView colors
        // it when it is created.
        if (errorView != null && errorView instanceof TextView) {
            ((TextView) errorView).setTextColor(ThemeConfig.current.axisStyle.textColor);
            errorView.setBackgroundColor(ThemeConfig.current.axisStyle.backgroundColor);
        }

        if (adapter != null) {
            // Makes the adapter rebind its rows so they are drawn again after the theme changes.
            adapter.notifyDataSetChanged();
        }
    }

    private void loadData() {
        unsubscribe(subscription);
        subscription = ChartRepository.fetchBillSummary(marketCode, bigOrderThreshold)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RetrofitSubscriber() {
                    @Override
                    public void onNext(Object object) {
                        // Unchecked cast: the subscriber receives a plain Object, and the code
                        // assumes it is the bill result wrapper.
                        SinaResult<BillResult> result = (SinaResult<BillResult>) object;
                        handleResult(result);
                    }

                    public void handleResult(SinaResult<BillResult> result) {
                        // When isSuccess is false, nothing happens: the old list and the error
                        // view's state stay as they were.
                        if (result.isSuccess()) {
                            // A null or empty list shows the error view and leaves the adapter's
                            // previous order in place.
                            if (result.result.data.list==null||result.result.data.list.isEmpty()) {
                                showError();
                                return;
                            }
                            BigOrder order = new BigOrder();

                            BigOrder.BuySellData buySellData = new BigOrder.BuySellData();
                            buySellData.buyValue = result.result.data.buyVolume;
                            buySellData.sellValue = result.result.data.sellVolume;
                            buySellData.neutralValue = result.result.data.neutralVolume;
                            order.buySellData = buySellData;

                            // The cast works only if the parsed list is an ArrayList at runtime;
                            // any other List type throws ClassCastException.
                            order.items = (ArrayList<BigOrder.Data>) result.result.data.list;
                            adapter.setOrder(order);

                            hideError();

                            adapter.notifyDataSetChanged();

                            hideError();
                        }
                    }

                    @Override
                    protected void onRetrofitError(RetrofitException e) {
                        super.onRetrofitError(e);
                        showError();
                    }
                });
    }

    private void hideError() {
        inflateErrorView();
        errorView.setVisibility(RecyclerView.GONE);
    }

    private void showError() {
        inflateErrorView();
        errorView.setVisibility(RecyclerView.VISIBLE);
    }


    /**
     * A ViewStub can be inflated only once, because it removes itself from its parent. Caching
     * errorView keeps later calls from inflating it a second time.
     */
    private void inflateErrorView() {
        if (errorView == null) {
            errorView = errorViewStub.inflate();
            // Colors are applied here because applyTheme skips the error view while it has not
            // been inflated.
            if (errorView instanceof TextView) {
                ((TextView) errorView).setTextColor(ThemeConfig.current.axisStyle.textColor);
                errorView.setBackgroundColor(ThemeConfig.current.axisStyle.backgroundColor);
            }
        }
    }


    private void unsubscribe(Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the request so its result is not delivered to a view that has been detached.
        unsubscribe(subscription);
    }

    public void setBigOrderThreshold(float bigOrderThreshold) {
        this.bigOrderThreshold = bigOrderThreshold;
    }
}
