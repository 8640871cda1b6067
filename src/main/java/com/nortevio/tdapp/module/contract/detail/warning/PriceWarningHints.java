/*
 * Turns a price-alert input into a two-element array, {label, hint}, to display beside it. The
 * upper and lower variants compare an absolute price against the last price of the cached dynamic
 * quotation. The limit variants compare a percentage against ContractCalculateUtil's current
 * percent and convert it to a target price from the close price. Missing cached data gives two
 * empty strings, and each branch fills at most one element.
 */
package com.nortevio.tdapp.module.contract.detail.warning;

import com.nortevio.quotation.ContractCacheUtil;
import com.nortevio.quotation.ContractCalculateUtil;
import com.quarinex.Contract.model.ContractCodeData;

import java.text.DecimalFormat;

import quote.DynaOuterClass;

public class PriceWarningHints {

  public static String[] describeUpperAlert(ContractCodeData contract, double alertValue) {
    DynaOuterClass.Dyna dyna = ContractCacheUtil.getDynamicQuotationById(contract.getMarketId(), contract.getInstrumentID());
    if (dyna == null) {
      return new String[]{"", ""};
    }

    double nowPrice = dyna.getLastPrice();
    String profitRate = "";
    String hints = "";

    // Double.MIN_VALUE marks "no value" and yields two empty strings; an alert at or below the
    // last price, or above double it, gets only a hint.
    if (alertValue == Double.MIN_VALUE) {
      profitRate = "";
      hints = "";
    } else if (alertValue <= nowPrice) {
      profitRate = "";
      hints = "低于当前价";
    } else if (alertValue > nowPrice * 2) {
      profitRate = "";
      hints = "预警价过高";
    } else {
      DecimalFormat decimalFormat = new DecimalFormat("0.00");
      // The rise is measured against the last price: with a last price of 10.00 and an alert of
      // 12.00, (12 - 10) / 10 * 100 gives "20.00", while an alert of 25.00 falls in the
      // above-double branch instead.
      String rate = decimalFormat.format((alertValue - nowPrice) / nowPrice * 100);
      profitRate = String.format("涨幅 %s%%", rate);
      hints = "";
    }
    return new String[]{profitRate, hints};
  }

  public static String[] describeLowerAlert(ContractCodeData contract, double alertValue) {
    DynaOuterClass.Dyna dyna = ContractCacheUtil.getDynamicQuotationById(contract.getMarketId(), contract.getInstrumentID());
    if (dyna == null) {
      return new String[]{"", ""};
    }

    double nowPrice = dyna.getLastPrice();
    String profitRate = "";
    String hints = "";
    if (alertValue == Double.MIN_VALUE) {
      profitRate = "";
      hints = "";
    } else if (alertValue >= nowPrice) {
      profitRate = "";
      hints = "高于当前价";
    } else if (alertValue <= 0) {
      profitRate = "";
      hints = "预警价过低";
    } else {
      DecimalFormat decimalFormat = new DecimalFormat("0.00");
      // The drop is measured against the last price: with a last price of 10.00 and an alert of
      // 8.00, (10 - 8) / 10 * 100 gives "20.00".
      String rate = decimalFormat.format((nowPrice - alertValue) / nowPrice * 100);
      profitRate = String.format("跌幅 %s%%", rate);
      hints = "";
    }
    return new String[]{profitRate, hints};
  }

  public static String[] describeLimitUpAlert(ContractCodeData contract, double limitUp) {
    if (ContractCacheUtil.getStatistics(contract.getMarketId(), contract.getInstrumentID()) == null) {
      return new String[]{"", ""};
    }

    int decimalDigit = contract.getStaticData().getPriceDecimalBitNum();
    double currentLimitUp = ContractCalculateUtil.computeInflectionPercent(contract.getMarketId(), contract.getInstrumentID(), decimalDigit);
    double closePrice = ContractCalculateUtil.calculateClosePrice(contract.getMarketId(), contract.getInstrumentID());
    String profitRate = "";
    String hints;
    // Math.abs makes both +Double.MIN_VALUE and -Double.MIN_VALUE count as the "no value" marker.
    if (Math.abs(limitUp) == Double.MIN_VALUE) {
      profitRate = "";
      hints = "";
    } else if (limitUp <= currentLimitUp) {
      profitRate = "";
      hints = "涨幅上限要高于现价涨幅";
    } else if (limitUp > 100) {
      profitRate = "";
      hints = "涨幅上限过高";
    } else {
      DecimalFormat decimalFormat = new DecimalFormat("0.00");
      // limitUp is a percent above the close price: a close of 50.00 with limitUp 10 gives 50 *
      // 110 / 100 = "55.00"; limits above 100 were already rejected.
      double targetPrice = closePrice * (limitUp + 100) / 100;
      String rate = decimalFormat.format(targetPrice);
      profitRate = String.format("价格涨到 %s", rate);
      hints = "";
    }

    return new String[]{profitRate, hints};
  }

  public static String[] describeLimitDownAlert(ContractCodeData contract, double limitDown) {
    if (ContractCacheUtil.getStatistics(contract.getMarketId(), contract.getInstrumentID()) == null) {
      return new String[]{"", ""};
    }

    int decimalDigit = contract.getStaticData().getPriceDecimalBitNum();
    // This is the same computeInflectionPercent call the upper variant makes, so the lower limit
    // must sit below that current percent.
    double currentLimitDown = ContractCalculateUtil.computeInflectionPercent(contract.getMarketId(), contract.getInstrumentID(), decimalDigit);
    double closePrice = ContractCalculateUtil.calculateClosePrice(contract.getMarketId(), contract.getInstrumentID());
    String profitRate = "";
    String hints;
    if (Math.abs(limitDown) == Double.MIN_VALUE) {
      profitRate = "";
      hints = "";
    } else if (limitDown >= currentLimitDown) {
      profitRate = "";
      hints = "涨幅下限要低于现价跌幅";
    } else if (limitDown <= -100) {
      profitRate = "";
      hints = "涨幅下限过低";
    } else {
      DecimalFormat decimalFormat = new DecimalFormat("0.00");
      // A close of 50.00 with limitDown -10 gives 50 * 90 / 100 = "45.00"; -100 or lower was
      // rejected above, so the factor stays positive.
      double targetPrice = closePrice * (limitDown + 100) / 100;
      String rate = decimalFormat.format(targetPrice);
      profitRate = String.format("价格跌到 %s", rate);
      hints = "";
    }

    return new String[]{profitRate, hints};
  }


}
