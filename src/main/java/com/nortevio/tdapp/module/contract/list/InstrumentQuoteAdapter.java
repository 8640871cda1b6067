/*
 * Binds the rows of a quote list. Each row shows the name, the id, the last price rounded to the
 * instrument's decimal places, and the change as a percent or as an absolute value. Color and
 * background come from comparing the last price with the close price that ContractCalculateUtil
 * computes. updateInstrument marks matching rows as changed and sets pendingRefresh, so a later
 * bind whose shown price differs from the one kept in lastPriceMap flashes that row's gradient
 * view. A row tap opens ChartDetailActivity with every listed id and the row position.
 */
package com.nortevio.tdapp.module.contract.list;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.nortevio.logutil.YtxLog;
import com.nortevio.quotation.ContractCacheUtil;
import com.nortevio.quotation.ContractCalculateUtil;
import com.nortevio.tdapp.R;
import com.nortevio.tdapp.module.contract.ContractSwitchSettings;
import com.nortevio.tdapp.module.contract.detail.chart.ChartDetailActivity;
import com.nortevio.tdapp.module.contract.view.GradientView;
import com.nortevio.tdapp.support.analytics.AnalyticsEvents;
import com.nortevio.tdapp.support.utils.ThrottleClickListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quarinex.Contract.model.ContractCodeData;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import quote.DynaOuterClass;

public class InstrumentQuoteAdapter extends BaseQuickAdapter<ContractCodeData, BaseViewHolder> {

    /**
     * The application context is used rather than the caller's, and only formatVolume reads it.
     */
    private Context appContext;
    /**
     * Chooses between the percent change and the absolute change. The choice takes effect only
     * when rows are bound again after toggleShowPercent.
     */
    private boolean showPercent = true;
    /**
     * Holds the last shown price for each instrument id, rounded to its decimals, or 0.0 when
     * there was no price.
     */
    private HashMap<String, Double> lastPriceMap = new HashMap<>();
    /**
     * Set by updateInstrument and cleared by the first bind that flashes. That means at most one
     * flash follows each time it is set.
     */
    private boolean pendingRefresh;
    /**
     * Overwritten on every bind, so it holds only the gradient view of the most recently bound
     * row.
     */
    private GradientView gradientView;

    public InstrumentQuoteAdapter(Context context) {
        super(R.layout.item_instrument);
        appContext = context.getApplicationContext();
    }

    public InstrumentQuoteAdapter(Context context, int layoutResId) {
        super(layoutResId);
        appContext = context.getApplicationContext();
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, final ContractCodeData instrument) {
        bindInstrument(viewHolder, instrument);
    }

    protected void bindInstrument(final BaseViewHolder viewHolder, final ContractCodeData instrument) {
        final Context context = viewHolder.getConvertView().getContext();
        // Without a dynamic quote the price falls back to 0. A price of 0 shows "--" for both the
        // price and the range.
        double closePrice = ContractCalculateUtil.calculateClosePrice(instrument.getMarketId(), instrument.getInstrumentID());
        double price;
        int changeColor;
        int normalColor = Color.parseColor("#333333");
        DynaOuterClass.Dyna dyna = ContractCacheUtil.getDynamicQuotationById(instrument.getMarketId(), instrument.getInstrumentID());
        if (dyna != null) {
            price = dyna.getLastPrice();
        } else {
            price = 0;
        }
        gradientView = viewHolder.getView(R.id.gradual);
        // The zero check comes first, so a row with no quote stays neutral even when the close
        // price is positive. For example, price 3520 against close 3500 is positive, 3480 is
        // negative, and 3500 is neutral.
        if (price == 0) {
            changeColor = context.getResources().getColor(R.color.category_range_normal);
            viewHolder.setBackgroundRes(R.id.tv_instrument_range, R.drawable.shape_bg_normal_percent);
        } else if (price > closePrice) {
            changeColor = context.getResources().getColor(R.color.category_range_positive);
            viewHolder.setBackgroundRes(R.id.tv_instrument_range, R.drawable.shape_bg_up_percent);
        } else if (price < closePrice) {
            changeColor = context.getResources().getColor(R.color.category_range_negative);
            viewHolder.setBackgroundRes(R.id.tv_instrument_range, R.drawable.shape_bg_down_percent);
        } else {
            changeColor = context.getResources().getColor(R.color.category_range_normal);
            viewHolder.setBackgroundRes(R.id.tv_instrument_range, R.drawable.shape_bg_normal_percent);
        }
        viewHolder.setText(R.id.tv_instrument_name, instrument.getStaticData().getInstrumentName());
        viewHolder.setText(R.id.tv_instrument_sub_name, instrument.getStaticData().getInstrumentID());
        String priceText;
        if (price > 0) {
            // The number of decimals comes from the static data. For example, with 2 decimals a
            // price of 3520.5 is shown as "3520.50".
            priceText = String.format("%." + instrument.getStaticData().getPriceDecimalBitNum() + "f", price);
        } else {
            priceText = "--";
        }
        viewHolder.setText(R.id.tv_instrument_price, priceText);
        viewHolder.setTextColor(R.id.tv_instrument_price, changeColor);
        // Locale.US gives a dot decimal separator, which Double.valueOf needs in order to parse.
        // Rounding to the shown precision means that 3520.504 and 3520.501 both store 3520.50 and
        // do not count as a change.
        double currentPrice = priceText.equals("--") ? 0.0 : Double.valueOf(String.format(Locale.US, "%." + instrument.getStaticData().getPriceDecimalBitNum() + "f", price));
        Double oldPrice = lastPriceMap.get(instrument.getStaticData().getInstrumentID());
        // After an update, flash the row once if its shown price changed since the last bind
        if (pendingRefresh && oldPrice != null && oldPrice != currentPrice) {
            // The direction uses the unrounded price. It passes false when the price fell and true
            // otherwise.
            if (oldPrice > price) {
                gradientView.setGradientColor(false);
                gradientView.startGradient();
            } else {
                gradientView.setGradientColor(true);
                gradientView.startGradient();
            }
            pendingRefresh = false;
        }
        // The price is stored after the check, so the next bind compares against this one.
        lastPriceMap.put(instrument.getStaticData().getInstrumentID(), currentPrice);
        int scale = instrument.getStaticData().getPriceDecimalBitNum();
        String rangeText;
        if (showPercent) {
            rangeText = String.valueOf(ContractCalculateUtil.computeInflectionPercentStr(instrument.getMarketId(), instrument.getInstrumentID(), scale));
        } else {
            // A positive absolute change gets a "+" sign, for example 12.5 becomes "+12.5".
            // Negative values already carry their minus sign.
            double range = ContractCalculateUtil.computeInflection(instrument.getMarketId(), instrument.getInstrumentID(), scale);
            rangeText = String.valueOf(range > 0 ? ("+"+range) : range);
        }
        // Any price not above zero hides the range, whichever mode is active.
        if (!(price > 0)) {
            rangeText = "--";
        }
        viewHolder.setText(R.id.tv_instrument_range, rangeText);
        // A new listener is attached on each bind. It reads the layout position at click time, so
        // a recycled row opens the position it currently shows.
        viewHolder.getView(R.id.ll_root_view).setOnClickListener(new ThrottleClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // The intent receives the ids of the whole current list, not just the tapped
                // row's.
                context.startActivity(ChartDetailActivity.buildIntent(context, getInstrumentIds(), viewHolder.getLayoutPosition()));
                AnalyticsEvents.trackEnterStockDetail("quotation_list", instrument.getStaticData().getInstrumentName());
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        }));
    }

    public boolean isShowPercent() {
        return showPercent;
    }

    public void toggleShowPercent() {
        showPercent = !showPercent;
    }

    /**
     * The switch setting chooses between volume and open interest, and open interest is truncated
     * to an int. A null quote gives "0" for volume and "--" for open interest.
     */
    public String formatVolume(DynaOuterClass.Dyna dynaQuotation) {
        boolean isTradingVolume = ContractSwitchSettings.getInstance().getTradingVolume(appContext);
        String volume;
        if (isTradingVolume) {
            volume = dynaQuotation != null ? String.valueOf(dynaQuotation.getVolume()) : "0";
        } else {
            volume = dynaQuotation != null ? String.valueOf((int) dynaQuotation.getOpenInterest()) : "--";
        }
        return volume;
    }

    /**
     * Notifies every row whose id matches. It sets pendingRefresh even when no row matches, so the
     * next changed bind of any row flashes.
     */
    public void updateInstrument(String instrumentId) {
        YtxLog.debugWithTag(TAG, "updateInstrument:" + instrumentId);
        if (getData() == null) {
            return;
        }
        int size = this.getData().size();
        for (int i = 0; i < size; i++) {
            if (getData().get(i).getInstrumentID().equals(instrumentId)) {
                notifyItemChanged(i);
            }
        }
        pendingRefresh = true;
    }

    /**
     * Returns an empty list when the adapter has no data. The order follows the adapter's data.
     */
    private ArrayList<String> getInstrumentIds() {
        ArrayList<String> instrumentIds = new ArrayList<>();
        if (getData() == null) {
            return instrumentIds;
        }
        int size = this.getData().size();
        for (int i = 0; i < size; i++) {
            instrumentIds.add(getData().get(i).getInstrumentID());
        }
        return instrumentIds;
    }

    /**
     * Stops only the gradient of the most recently bound row.
     */
    public void stopGradient(){
        if (gradientView != null) {
            gradientView.stopGradient();
        }
    }

}
