/*
 * Binds the rows of the contract-info layout and fills them from a ContractStaticData. The
 * constructor looks up each row's container and text view once. showStaticData then composes the
 * strings: a few instrument-name prefixes override the price step or price unit, and the
 * trading-session text is built from the instrument's trade-date bundle and a TimerAxis. The
 * limit-move row is always hidden by showStaticData.
 */
package com.nortevio.tdapp.module.contract.detail.chart;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.nortevio.chart.model.TimerAxis;
import com.nortevio.quotation.ContractCacheUtil;
import com.nortevio.quotation.ContractStatistics;
import com.nortevio.support.core.ui.ViewFinder;
import com.nortevio.support.core.utils.Calculator;
import com.nortevio.support.core.utils.NumberUtils;
import com.nortevio.tdapp.R;
import com.nortevio.tdapp.module.contract.detail.data.TradeDateBundle;
import com.nortevio.tdapp.module.contract.detail.model.LastTradeDateModel;
import com.quarinex.Contract.model.ContractStaticData;
import com.quarinex.Contract.model.TradeTime;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class ContractInfoView {
    /**
     * Only the application context is kept, so the view holder does not hold on to an activity.
     */
    private Context appContext;

    private ViewGroup quoteNameContainer;
    private TextView quoteName;

    private ViewGroup tradeUnitContainer;
    private TextView tradeUnit;

    private ViewGroup priceUnitContainer;
    private TextView priceUnit;

    private ViewGroup minPriceChangeContainer;
    private TextView minPriceChange;

    private ViewGroup maxUpdropPercentContainer;
    private TextView maxUpdropPercent;

    private ViewGroup tradeDateContainer;
    private TextView tradeDate;

    private ViewGroup tradeCodeContainer;
    private TextView tradeCode;

    private ViewGroup marketNameContainer;
    private TextView marketName;

    public ContractInfoView(Context context, ViewGroup container) {
        appContext = context.getApplicationContext();
        bindViews(container);
    }

    /**
     * Each text view is searched inside its own row container rather than in the whole layout.
     */
    private void bindViews(ViewGroup container) {
        quoteNameContainer = (ViewGroup) ViewFinder.findView(container, R.id.quote_name_container);
        quoteName = (TextView) ViewFinder.findView(quoteNameContainer, R.id.quote_name);

        tradeUnitContainer = (ViewGroup) ViewFinder.findView(container, R.id.trade_unit_container);
        tradeUnit = (TextView) ViewFinder.findView(tradeUnitContainer, R.id.trade_unit);

        priceUnitContainer = (ViewGroup) ViewFinder.findView(container, R.id.price_unit_container);
        priceUnit = (TextView) ViewFinder.findView(priceUnitContainer, R.id.price_unit);

        minPriceChangeContainer = (ViewGroup) ViewFinder.findView(container, R.id.min_price_change_container);
        minPriceChange = (TextView) ViewFinder.findView(minPriceChangeContainer, R.id.min_price_change);

        maxUpdropPercentContainer = (ViewGroup) ViewFinder.findView(container, R.id.max_updrop_percent_container);
        maxUpdropPercent = (TextView) ViewFinder.findView(maxUpdropPercentContainer, R.id.max_updrop_percent);

        tradeDateContainer = (ViewGroup) ViewFinder.findView(container, R.id.trade_date_container);
        tradeDate = (TextView) ViewFinder.findView(tradeDateContainer, R.id.trade_date);

        tradeCodeContainer = (ViewGroup) ViewFinder.findView(container, R.id.trade_code_container);
        tradeCode = (TextView) ViewFinder.findView(tradeCodeContainer, R.id.trade_code);

        marketNameContainer = (ViewGroup) ViewFinder.findView(container, R.id.market_name_container);
        marketName = (TextView) ViewFinder.findView(marketNameContainer, R.id.market_name);
    }

    /**
     * For example, a trading unit of 10 with weight string "吨" gives "10吨/手", and the minimum
     * price change text is the formatted step with the price unit appended.
     */
    public void showStaticData(ContractStaticData staticData) {
        String name = staticData.getTradingVariety();
        String tradeUnitStr = staticData.getTradingUnit() + staticData.getWeightTypeString() + "/手";
        String priceUnitText = adjustPriceUnit(staticData, staticData.getPriceMoneyString() + "/" + staticData.getWeightTypeString());
        String minPriceChange = getMinPriceChangeText(staticData) + priceUnitText;
        // Hidden every time, so getUpdropPercentText's value is not shown here.
        maxUpdropPercentContainer.setVisibility(View.GONE);
        String tradeTimeStr = getTradeTimeText(staticData.getExchangeID(), staticData.getInstrumentID(), staticData.getTradeTime());
        String tradeCodeStr = staticData.getInstrumentID();
        String marketNameStr = staticData.getExchangeName();

        quoteName.setText(name);
        tradeUnit.setText(tradeUnitStr);
        priceUnit.setText(priceUnitText);
        this.minPriceChange.setText(minPriceChange);
        tradeDate.setText(tradeTimeStr);
        tradeCode.setText(tradeCodeStr);
        marketName.setText(marketNameStr);
    }

    /**
     * Names starting with "胶板" get a fixed step of "0.05". Names starting with "淀粉" are shown with
     * zero decimals. All other names use the contract's own price decimal count, passed to
     * NumberUtils.formatScale.
     */
    private String getMinPriceChangeText(ContractStaticData staticData) {
        if (staticData.getInstrumentName().startsWith("胶板")) {
            return "0.05";
        }
        int priceDecimalNum = staticData.getPriceDecimalBitNum();
        if (staticData.getInstrumentName().startsWith("淀粉")) {
            priceDecimalNum = 0;
        }
        return NumberUtils.formatScale(staticData.getMinPriceChange(), priceDecimalNum);
    }

    /**
     * Names starting with "鸡蛋" get a fixed unit string; every other contract keeps the unit
     * composed by the caller.
     */
    private String adjustPriceUnit(ContractStaticData staticData, String priceUnit) {
        if (staticData.getInstrumentName().startsWith("鸡蛋")){
            return "元/500千克";
        }

        return priceUnit;
    }

    /**
     * Yields the limit-up distance as a whole percent of the fixed previous close. For example, an
     * upper limit of 110 and a close of 100 give (110−100)/100 = 0.1, times 100 gives "10%". It
     * yields an empty string when there are no cached statistics, when the close is 0 (which
     * avoids division by zero), or when the upper limit is not above the close.
     */
    private String getUpdropPercentText(ContractStaticData staticData) {
        ContractStatistics statistics = ContractCacheUtil.getStatistics(staticData.getExchangeID(), staticData.getInstrumentID());
        if (statistics == null) return "";
        double upperLimitPrice = statistics.getUpperLimitPrice();
        double fixedPreclose = statistics.getFixedPreClose();
        if (fixedPreclose == 0 || upperLimitPrice <= fixedPreclose) {
            return "";
        }
        Calculator calculator = new Calculator(upperLimitPrice).withScale(5);
        Calculator result = calculator.subtract(fixedPreclose).divide(fixedPreclose);
        result = result.multiply(100.0);
        return result.formatString(0) + "%";
    }

    @NonNull
    private String getTradeTimeText(String exchangeId, String instrumentId, TradeTime tradeTime) {
        LastTradeDateModel lastTradeDateModel = new LastTradeDateModel();
        TradeDateBundle tradeDateBundle = lastTradeDateModel.getTradeDateBundle(exchangeId, instrumentId);
        if (tradeDateBundle == null) return "";

        TimerAxis timerAxis = TimerAxis.buildTimerAxis(tradeTime.getTimezone(),
                tradeDateBundle.tradeDate,
                tradeDateBundle.lastTradeDate,
                tradeTime.getFormatDuration());
        if (timerAxis == null) return "";
        DateTime origin = timerAxis.getStartOfTradeDate();
        StringBuilder sb = new StringBuilder("");
        DateTimeFormatter timeDtf = DateTimeFormat.forPattern("HH:mm");
        List<TimerAxis.RestTime> restTimeList = timerAxis.getRestTimeList();
        // A null list is treated as empty, which yields an empty string.
        int size = restTimeList != null ? restTimeList.size() : 0;
        boolean hasCurrentRestTime = false;
        for (int i = 0; i < size; i++) {
            TimerAxis.RestTime restTime = restTimeList.get(i);
            if (restTime.getStartTime().withTimeAtStartOfDay().isBefore(origin)) {
                sb.append("前一个交易日");
            } else if (!hasCurrentRestTime) {
                hasCurrentRestTime = true;
                sb.append("本交易日");
            }
            sb.append(restTime.getStartTime().toString(timeDtf));
            sb.append("-");
            sb.append(restTime.getEndTime().toString(timeDtf));
            if (i < size - 1) {
                sb.append("\n");
            }
        }
        return sb.toString();
    }
}
