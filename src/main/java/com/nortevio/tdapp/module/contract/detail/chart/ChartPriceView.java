/*
 * Draws the price header of a contract chart from three inputs: the latest Dyna quote, the
 * ContractStatistics and the ContractCodeData. Callers must set the contract code and statistics
 * first, because updateDyna ignores quotes until both are present. The last accepted quote is
 * cached so refreshOnStatisticsChanged can redraw after statistics change. Prices are coloured by
 * comparing them with the statistics' fixed pre-close. Subclasses add their own content through
 * updateExtraData. Clicks on the optional portrait button and on the root are reported through
 * PriceActionListener.
 */
package com.nortevio.tdapp.module.contract.detail.chart;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.nortevio.chart.util.QuoteValueUtils;
import com.nortevio.logutil.YtxLog;
import com.nortevio.quotation.ContractCalculateUtil;
import com.nortevio.quotation.ContractStatistics;
import com.nortevio.support.core.utils.NumberUtils;
import com.nortevio.tdapp.R;
import com.quarinex.Contract.fetch.ContractSettings;
import com.quarinex.Contract.model.ContractCodeData;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import quote.DynaOuterClass;

@NBSInstrumented
public class ChartPriceView implements View.OnClickListener {
    /**
     * Callbacks to the hosting screen: one for leaving landscape, and one for the new open or
     * closed state of the handicap panel.
     */
    public interface PriceActionListener {
        /**
         * 触发竖屏时的行为
         */
        void requestPortrait();

        /**
         * 回调展开、收起盘口
         *
         * @param selected true是展开，false是缩收
         */
        void onHandicapSelected(boolean selected);
    }

    /**
     * Protected so subclasses can look up their own child views in the same layout.
     */
    protected final ViewGroup rootView;
    /**
     * Only the application context is kept, and it is used to resolve the three colours.
     */
    private final Context context;
    private final String logTag = ChartPriceView.class.getSimpleName() + hashCode();
    private PriceActionListener listener;

    /**
     * The last quote accepted by updateDyna. refreshOnStatisticsChanged redraws from it, and it is
     * null until the first accepted quote.
     */
    private DynaOuterClass.Dyna dyna;
    private ContractStatistics statistics;
    private ContractCodeData contractCode;

    private TextView contractNameView;
    private TextView contractIdView;
    private View dealLayout; //成交总手
    private View settlementLayout; //昨结
    private TextView currentPriceView;
    private TextView upAmountView;
    private TextView upPercentView;
    private TextView openValueView;
    private TextView highestValueView;
    private TextView lowestValueView;
    private TextView preClosePriceView;
    private TextView settlementView; //昨结
    private TextView dealValueView;

    /**
     * Resolved once in the constructor. These fields are package-visible so subclasses in this
     * package can colour their own entries.
     */
    int colorUnchanged;
    int colorPositive;
    int colorNegative;
    private ViewGroup pankouContainer;

    public ChartPriceView(Context context, ViewGroup rootView) {
        this.context = context.getApplicationContext();
        this.rootView = rootView;
        bindViews();

        colorUnchanged = this.context.getResources().getColor(R.color.category_unchanged);
        colorPositive = this.context.getResources().getColor(R.color.category_range_positive);
        colorNegative = this.context.getResources().getColor(R.color.category_range_negative);
    }

    public void setContractCode(ContractCodeData contractCode) {
        this.contractCode = contractCode;
    }

    public void setStatistics(ContractStatistics statistics) {
        this.statistics = statistics;
    }

    public void setListener(PriceActionListener listener) {
        this.listener = listener;
    }

    /**
     * 清空盘口container的引用
     */
    public void resetPankouContainer() {
        pankouContainer = null;
    }

    /**
     * Every view is looked up once. The name view and open, high and low views may be missing from
     * a layout, and updateDyna checks them for null. The portrait button gets the click listener
     * only when the layout has one.
     */
    private void bindViews() {
        View rootView = this.rootView;
        this.contractNameView = rootView.findViewById(R.id.tv_contract_name);
        this.contractIdView = rootView.findViewById(R.id.tv_contract_id);
        this.currentPriceView = rootView.findViewById(R.id.tv_current_price);
        this.upAmountView = rootView.findViewById(R.id.tv_up_amount);
        this.upPercentView = rootView.findViewById(R.id.tv_up_percent);
        this.openValueView = rootView.findViewById(R.id.tv_open_value);
        this.highestValueView = rootView.findViewById(R.id.tv_highest_value);
        this.lowestValueView = rootView.findViewById(R.id.tv_lowest_value);
        this.preClosePriceView = rootView.findViewById(R.id.tv_yesterday_close_price);
        this.settlementView = rootView.findViewById(R.id.tv_yesterday_settlement);
        this.dealValueView = rootView.findViewById(R.id.tv_deal_value);
        this.dealLayout = rootView.findViewById(R.id.ll_deal);
        this.settlementLayout = rootView.findViewById(R.id.ll_yesterday_settlement);

        View to_portrait_btn = rootView.findViewById(R.id.to_portrait_btn);
        if (to_portrait_btn != null) {
            to_portrait_btn.setOnClickListener(this);
        }
    }

    /**
     * Reports false when no container reference is held, for example after resetPankouContainer.
     */
    private boolean isPankouVisible() {
        if (pankouContainer == null) return false;
        return pankouContainer.getVisibility() == View.VISIBLE;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v.getId() == rootView.getId()) {
            final boolean isVisible = !isPankouVisible();
            if (isVisible) {
                pankouContainer.setVisibility(View.VISIBLE);
            } else {
                pankouContainer.setVisibility(View.GONE);
            }
            // The listener receives the new state: true means the container was just made visible.
            if (listener != null) listener.onHandicapSelected(isVisible);
        } else if (v.getId() == R.id.to_portrait_btn) {
            if (listener != null) listener.requestPortrait();
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    protected void onVisibilityChanged(int visibility) {
    }

    /**
     * Redraws with the cached quote. Before any quote has been accepted this does nothing, because
     * updateDyna returns on null.
     */
    public void refreshOnStatisticsChanged() {
        YtxLog.debug("----freshOnStatisticsChanged");
        updateDyna(dyna);
    }

    public void updateDyna(DynaOuterClass.Dyna dyna) {
        // A quote that arrives before the contract code or statistics is neither drawn nor cached.
        // A later refreshOnStatisticsChanged cannot draw it either.
        if (dyna == null || contractCode == null || statistics == null) return;

        this.dyna = dyna;
        int dec = contractCode.getDecimalDigits();
        if (contractNameView != null) {
            contractNameView.setText(contractCode.getInstrumentName());
            contractIdView.setText(contractCode.getInstrumentID());
        }

        // The volume and settlement rows are shown only for markets that ContractSettings treats
        // as special exchanges.
        dealLayout.setVisibility(ContractSettings.isSpecialExchange(contractCode.getMarketId()) ? View.VISIBLE : View.GONE);
        settlementLayout.setVisibility(ContractSettings.isSpecialExchange(contractCode.getMarketId()) ? View.VISIBLE : View.GONE);
        // The change amount and change percent come from ContractCalculateUtil for this market and
        // instrument, not from the dyna argument.
        double upAmount = ContractCalculateUtil.computeInflection(contractCode.getMarketId(), contractCode.getInstrumentID(), contractCode.getStaticData().getPriceDecimalBitNum());
        String upPercent = ContractCalculateUtil.computeInflectionPercentStr(contractCode.getMarketId(), contractCode.getInstrumentID(), contractCode.getStaticData().getPriceDecimalBitNum());
        String lastPrice = NumberUtils.formatScale(this.dyna.getLastPrice(), contractCode.getDecimalDigits());

        int rangeColor = colorUnchanged;
        String upAmountPrefix = "";
        // A positive change gets a "+" prefix and the positive colour. For example, with 2
        // decimals, 1.5 becomes "+1.50". A negative change gets no prefix and the negative colour,
        // and zero stays in the unchanged colour.
        if (upAmount > 0) {
            rangeColor = colorPositive;
            upAmountPrefix = "+";
        } else if (upAmount < 0) {
            rangeColor = colorNegative;
        }

        setTextAndColor(upAmountView, upAmountPrefix + NumberUtils.formatScale(upAmount, contractCode.getDecimalDigits()), rangeColor);
        setTextAndColor(upPercentView, upPercent, rangeColor);
        // The last price uses the colour of the change sign, not a comparison through
        // getColorForPrice.
        setTextAndColor(currentPriceView, lastPrice, rangeColor);

        if (openValueView != null) {
            setTextAndColor(openValueView, NumberUtils.formatScale(statistics.getOpenPrice(), dec), getColorForPrice(statistics.getOpenPrice()));
        }

        if (highestValueView != null) {
            setTextAndColor(highestValueView, NumberUtils.formatScale(dyna.getHighestPrice(), dec), getColorForPrice(dyna.getHighestPrice()));
        }

        if (lowestValueView != null) {
            setTextAndColor(lowestValueView, NumberUtils.formatScale(dyna.getLowestPrice(), dec), getColorForPrice(dyna.getLowestPrice()));
        }

        // The settlement row shows the fixed pre-close, while the pre-close row shows the
        // statistics' pre-close price.
        String settlementValue = ContractSettings.formatValue(getFixedPreClose(), dec);
        preClosePriceView.setText(ContractSettings.formatValue(statistics.getPreClosePrice(), dec));
        settlementView.setText(settlementValue);

        dealValueView.setText(QuoteValueUtils.formatDecimalZhString(Long.valueOf(dyna.getVolume())));

        // The subclass hook runs last, so it sees the header already updated.
        updateExtraData(contractCode, statistics, dyna);
    }

    protected void updateExtraData(ContractCodeData contractCode, ContractStatistics statistics, DynaOuterClass.Dyna dyna) {
    }

    private void setTextAndColor(TextView textView, String text, @ColorInt int color) {
        textView.setText(text);
        textView.setTextColor(color);
    }

    /**
     * Returns 0 without statistics, so getColorForPrice would then treat every positive price as
     * up.
     */
    protected double getFixedPreClose() {
        if (statistics == null) return 0;
        return statistics.getFixedPreClose();
    }

    /**
     * With a fixed pre-close of 100, a price of 101 is coloured positive, 99 negative, and exactly
     * 100 unchanged.
     */
    protected int getColorForPrice(double value) {
        double preClose = getFixedPreClose();
        int color = colorUnchanged;
        if (value > preClose) color = colorPositive;
        else if (value < preClose) color = colorNegative;
        return color;
    }

    /**
     * True only for a set contract code whose market is a special exchange. ChartPankouPriceView
     * uses this to decide whether its panel exists.
     */
    protected boolean isContractAvailable() {
        if (contractCode == null) return false;
        return ContractSettings.isSpecialExchange(this.contractCode.getMarketId());
    }

}
