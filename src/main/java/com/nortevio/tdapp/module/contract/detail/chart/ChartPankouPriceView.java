/*
 * Extends the contract price header with an expandable panel of quote figures, shown only when
 * isContractAvailable is true. On the first update for such a contract it creates the panel and
 * makes clicks on the root toggle it, sending an analytics event when the panel expands. For other
 * contracts it hides the panel's layout and shows the bottom view instead. Each update rebuilds
 * the panel's list from the latest Dyna and ContractStatistics.
 */
package com.nortevio.tdapp.module.contract.detail.chart;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.nortevio.chart.util.QuoteValueUtils;
import com.nortevio.quotation.ContractStatistics;
import com.nortevio.support.core.utils.NumberUtils;
import com.nortevio.tdapp.R;
import com.quarinex.Contract.model.ContractCodeData;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.soltetec.superstar.statistics.StatisticsAgent;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import quote.DynaOuterClass;

public class ChartPankouPriceView extends ChartPriceView {

    /**
     * Created lazily on the first update for an available contract and never reset. While it is
     * null, updateExtraData fills nothing.
     */
    private PankouContentDelegate pankouPanel;

    public ChartPankouPriceView(Context context, ViewGroup rootView) {
        super(context, rootView);
    }

    @Override
    protected void updateExtraData(final ContractCodeData contractCode, ContractStatistics statistics, DynaOuterClass.Dyna dyna) {
        if (isContractAvailable()) {
            // Built once. The root click listener is attached at the same moment, so it always
            // finds a non-null panel.
            if (pankouPanel == null) {
                pankouPanel = new PankouContentDelegate((ViewGroup) this.rootView.findViewById(R.id.ll_pankoudata));
                this.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        if (pankouPanel.isExpanding()) {
                            pankouPanel.collapseLayout();
                        } else {
                            // The event is sent only when the panel expands. Collapsing is not
                            // tracked.
                            StatisticsAgent.trackEventWithParam(
                                    "click_more_topdata",
                                    "stock_name", contractCode.getInstrumentName());
                            pankouPanel.expendLayout();
                        }
                        NBSActionInstrumentation.onClickEventExit();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        } else {
            // Contracts that are not available get no panel: its layout is hidden and the bottom
            // view is shown in its place.
            this.rootView.findViewById(R.id.ll_pankoudata).setVisibility(View.GONE);
            this.rootView.findViewById(R.id.v_bottom).setVisibility(View.VISIBLE);
        }

        // Reached with a null panel only for a contract that was not available on the first
        // update, and then nothing is drawn.
        if (pankouPanel == null) return;
        // Each side is shown from its own first level. An empty side, such as the sell side of a
        // contract at its upper limit, shows "--" in the unchanged colour.
        boolean hasBuyPankou = dyna.getBuyVolumeList() != null && dyna.getBuyVolumeList().size() > 0;
        boolean hasSellPankou = dyna.getSellVolumeList() != null && dyna.getSellVolumeList().size() > 0;

        List<PanKouData> panKouData = new ArrayList<>();
        if (statistics != null) {
            // Amplitude is the day's range as a percentage of the previous close. With high 105,
            // low 95 and preClose 100, (105 − 95) / 100 × 100 gives "10.00%".
            double vibrate = (dyna.getHighestPrice() - dyna.getLowestPrice()) / (statistics.getPreClosePrice()) * 100;
            String vibrateStr = String.format("%.2f", vibrate) + "%";
            panKouData.add(new PanKouData("振幅", vibrateStr, colorUnchanged));
        }

        // Entries go into the list in display order. Price entries are coloured against the fixed
        // pre-close by getColorForPrice, and volume and amount entries stay in the unchanged
        // colour.
        panKouData.add(new PanKouData("均价", NumberUtils.formatScale(dyna.getAveragePrice(), contractCode.getDecimalDigits()), getColorForPrice(dyna.getAveragePrice())));
        panKouData.add(new PanKouData("成交额", QuoteValueUtils.formatDecimalZhString(Double.valueOf(dyna.getAmount())), colorUnchanged));
        // Only the first buy level is shown, and it is shown as "--" when that side is empty.
        panKouData.add(new PanKouData("买量", hasBuyPankou ? String.valueOf(dyna.getBuyVolume(0)) : "--", colorUnchanged));
        panKouData.add(new PanKouData("涨停", NumberUtils.formatScale(statistics.getUpperLimitPrice(), contractCode.getDecimalDigits()), getColorForPrice(statistics.getUpperLimitPrice())));
        panKouData.add(new PanKouData("买价", hasBuyPankou ? NumberUtils.formatScale(dyna.getBuyPrice(0), contractCode.getDecimalDigits()) : "--", hasBuyPankou ? getColorForPrice(dyna.getBuyPrice(0)) : colorUnchanged));
        panKouData.add(new PanKouData("卖量", hasSellPankou ? String.valueOf(dyna.getSellVolume(0)) : "--", colorUnchanged));
        panKouData.add(new PanKouData("跌停", NumberUtils.formatScale(statistics.getLowerLimitPrice(), contractCode.getDecimalDigits()), getColorForPrice(statistics.getLowerLimitPrice())));
        panKouData.add(new PanKouData("卖价", hasSellPankou ? NumberUtils.formatScale(dyna.getSellPrice(0), contractCode.getDecimalDigits()) : "--", hasSellPankou ? getColorForPrice(dyna.getSellPrice(0)) : colorUnchanged));
        pankouPanel.setPankouData(panKouData);
    }

}
