/*
 * Stores one futures contract's static trading rules as a Realm record keyed by instrument ID.
 * Gson fills it from JSON, using the key name given in each SerializedName annotation, so those
 * strings must match the server's keys exactly. Apart from plain getters and setters, two helpers
 * turn numeric codes into display labels. getWeightTypeString gives the weight unit and lets the
 * instrument name override the code. getPriceMoneyString gives the currency. Any numeric key
 * missing from the JSON leaves its field at 0, which both helpers show as an empty string.
 */
package com.quarinex.Contract.model;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * 期货合约数据
 */
public class ContractStaticData extends RealmObject{


    /**
     * 交易所ID
     */
    @SerializedName("ExchangeID")
    private String exchangeID;

    /**
     * 交易所名称
     */
    @SerializedName("ExchangeName")
    private String exchangeName;

    /**
     * 合约代码
     */
    @PrimaryKey
    @SerializedName("InstrumentID")
    private String instrumentID;

    /**
     * 合约名称
     */
    @SerializedName("InstrumentName")
    private String instrumentName;

    /**
     * 交易时间
     */
    @SerializedName("Tradetime")
    private TradeTime tradeTime;

    /**
     * 交易品种
     */
    @SerializedName("TradingVariety")
    private String tradingVariety;

    /**
     * 交易类型
     */
    @SerializedName("TradingStyle")
    private String tradingStyle;

    /**
     * 价格货币类型 1人民币 2美元 3港币 4台币
     */
    @SerializedName("PriceMoneyType")
    private int priceMoneyType;

    /**
     * 重量类型 1克 2盎司 3千克 4吨
     */
    @SerializedName("WeightType")
    private int weightType;

    /**
     * 交易单位
     */
    @SerializedName("TradingUnit")
    private int tradingUnit;

    /**
     * 最小价格变动
     */
    @SerializedName("MinPriceChange")
    private double minPriceChange;

    /**
     * 最大限价比例
     */
    @SerializedName("MaxPriceLimitPerc")
    private double maxPriceLimitPerc;

    /**
     * 单笔最小下单数量
     */
    @SerializedName("MinNumSingleForm")
    private double minNumSingleForm;

    /**
     * 单笔最大下单数量
     */
    @SerializedName("MaxNumSingleForm")
    private double maxNumSingleForm;

    /**
     * 最小持仓数量
     */
    @SerializedName("MinTradingUnit")
    private double minTradingUnit;

    /**
     * 最大持仓数量
     */
    @SerializedName("MaxTradingUnit")
    private double maxTradingUnit;

    /**
     * 交易保证金
     */
    @SerializedName("TradingMargin")
    private double tradingMargin;

    /**
     * 清算模式
     */
    @SerializedName("ClearStytle")
    private String clearStyle;

    /**
     * 交收品种
     */
    @SerializedName("DeliveryVariety")
    private String deliveryVariety;

    /**
     * 交收方式
     */
    @SerializedName("DeliveryStytle")
    private String deliveryStyle;

    /**
     * 交收时间
     */
    @SerializedName("DeliveryTime")
    private String deliveryTime;

    /**
     * 交收月份
     */
    @SerializedName("DeliveryMonth")
    private String deliveryMonth;

    /**
     * 交收地点
     */
    @SerializedName("DeliveryPlace")
    private String deliveryPlace;

    /**
     * 交收周期
     */
    @SerializedName("DeliveryPeriod")
    private String deliveryPeriod;

    /**
     * 最后交易日
     */
    @SerializedName("LastTradingDate")
    private String lastTradingDate;

    /**
     * 交收日
     */
    @SerializedName("DeliveryDate")
    private int deliveryDate;

    /**
     * 质量标准
     */
    @SerializedName("QualityStandard")
    private String qualityStandard;

    /**
     * 交易费用
     */
    @SerializedName("TradingFeeExtremelyRatio")
    private double tradingFeeExtremelyRatio;

    /**
     * 交收费用
     */
    @SerializedName("DeliveryFee")
    private double deliveryFee;

    /**
     * 建仓时间
     */
    @SerializedName("FoundTime")
    private String foundTime;

    /**
     * 交易保证金比率
     */
    @SerializedName("MarginPerc")
    private double marginPerc;

    /**
     * 计费信息
     */
    @SerializedName("BillingInformation")
    private String billingInformation;

    /**
     * 货款递延费比率
     */
    @SerializedName("FetishPaymentPerc")
    private double fetishPaymentPerc;

    /**
     * 款递延周期
     */
    @SerializedName("ContractPeriod")
    private String contractPeriod;

    /**
     * 货款递延日期
     */
    @SerializedName("DelayPaymentDate")
    private String delayPaymentDate;

    /**
     * 货款递延费
     */
    @SerializedName("DelayPaymentExtremelyRatio")
    private double delayPaymentExtremelyRatio;

    /**
     * 货款递延费计算方式
     */
    @SerializedName("DelayPaymentCalcStyle")
    private int delayPaymentCalcStyle;

    /**
     * 最低交收申请笔数
     */
    @SerializedName("MinDeliveryApplyNum")
    private int minDeliveryApplyNum;

    /**
     * 交收申请时间
     */
    @SerializedName("DeliveryApplyTime")
    private String deliveryApplyTime;

    /**
     * 转入空仓申请时间
     */
    @SerializedName("NeutralPositionApplyTime")
    private String neutralPositionApplyTime;

    /**
     * 实物交收方式
     */
    @SerializedName("PhysicalDeliveryMode")
    private String physicalDeliveryMode;

    /**
     * 价格小数位数
     */
    @SerializedName("PriceDecimalBitNum")
    private int priceDecimalBitNum;

    /**
     * 最小交收单位
     */
    @SerializedName("MinDeliveryUnit")
    private double minDeliveryUnit ;

    /**
     * 隔夜仓储费
     */
    @SerializedName("OvernightStorageFee")
    private String overnightStorageFee;

    /**
     * Read as a double from the TradePriceUnit key; an absent key leaves it at 0.0, and no other
     * method in this class reads it.
     */
    @SerializedName("TradePriceUnit")
    private double tradePriceUnit;

    public double getTradePriceUnit() {
        return tradePriceUnit;
    }

    /**
     * On an object already stored by Realm, this setter, like every other setter here, must be
     * called inside a write transaction, or Realm throws.
     */
    public void setTradePriceUnit(double tradePriceUnit) {
        this.tradePriceUnit = tradePriceUnit;
    }

    /**
     * Realm needs a public no-argument constructor to build managed and proxy instances, so keep
     * it even if other constructors are added.
     */
    public ContractStaticData() {
    }


    public String getExchangeID() {
        return exchangeID;
    }

    public void setExchangeID(String exchangeID) {
        this.exchangeID = exchangeID;
    }

    public String getExchangeName() {
        return exchangeName;
    }

    public void setExchangeName(String exchangeName) {
        this.exchangeName = exchangeName;
    }

    public String getInstrumentID() {
        return instrumentID;
    }

    /**
     * Instrument ID is the primary key, so set it before the object is first stored. Realm keeps
     * one record per key and does not let the key of a stored object change.
     */
    public void setInstrumentID(String instrumentID) {
        this.instrumentID = instrumentID;
    }

    public String getInstrumentName() {
        return instrumentName;
    }

    public void setInstrumentName(String instrumentName) {
        this.instrumentName = instrumentName;
    }

    /**
     * Returns null when the JSON lacks the Tradetime key (lowercase t), because Gson leaves unset
     * object fields null.
     */
    public TradeTime getTradeTime() {
        return tradeTime;
    }

    public void setTradeTime(TradeTime tradeTime) {
        this.tradeTime = tradeTime;
    }

    public String getTradingVariety() {
        return tradingVariety;
    }

    public void setTradingVariety(String tradingVariety) {
        this.tradingVariety = tradingVariety;
    }

    public String getTradingStyle() {
        return tradingStyle;
    }

    public void setTradingStyle(String tradingStyle) {
        this.tradingStyle = tradingStyle;
    }

    /**
     * Raw currency code; getPriceMoneyString gives the label, and any code outside 1 to 4 shows as
     * an empty label.
     */
    public int getPriceMoneyType() {
        return priceMoneyType;
    }

    public void setPriceMoneyType(int priceMoneyType) {
        this.priceMoneyType = priceMoneyType;
    }

    /**
     * Raw unit code; for instruments whose names start with one of the four override prefixes in
     * getWeightTypeString, this code is never shown.
     */
    public int getWeightType() {
        return weightType;
    }

    public void setWeightType(int weightType) {
        this.weightType = weightType;
    }

    /**
     * Held as an int, so Gson rejects a fractional JSON value such as 1.5 for TradingUnit and the
     * whole parse fails.
     */
    public int getTradingUnit() {
        return tradingUnit;
    }

    public void setTradingUnit(int tradingUnit) {
        this.tradingUnit = tradingUnit;
    }

    public double getMinPriceChange() {
        return minPriceChange;
    }

    public void setMinPriceChange(double minPriceChange) {
        this.minPriceChange = minPriceChange;
    }

    /**
     * Stored exactly as received; nothing in this class converts it between a fraction and a
     * percentage.
     */
    public double getMaxPriceLimitPerc() {
        return maxPriceLimitPerc;
    }

    public void setMaxPriceLimitPerc(double maxPriceLimitPerc) {
        this.maxPriceLimitPerc = maxPriceLimitPerc;
    }

    public double getMinNumSingleForm() {
        return minNumSingleForm;
    }

    public void setMinNumSingleForm(double minNumSingleForm) {
        this.minNumSingleForm = minNumSingleForm;
    }

    public double getMaxNumSingleForm() {
        return maxNumSingleForm;
    }

    public void setMaxNumSingleForm(double maxNumSingleForm) {
        this.maxNumSingleForm = maxNumSingleForm;
    }

    public double getMinTradingUnit() {
        return minTradingUnit;
    }

    public void setMinTradingUnit(double minTradingUnit) {
        this.minTradingUnit = minTradingUnit;
    }

    public double getMaxTradingUnit() {
        return maxTradingUnit;
    }

    public void setMaxTradingUnit(double maxTradingUnit) {
        this.maxTradingUnit = maxTradingUnit;
    }

    public double getTradingMargin() {
        return tradingMargin;
    }

    public void setTradingMargin(double tradingMargin) {
        this.tradingMargin = tradingMargin;
    }

    /**
     * Backed by the JSON key ClearStytle, not ClearStyle; changing the annotation to any other
     * spelling would leave this field null after parsing.
     */
    public String getClearStyle() {
        return clearStyle;
    }

    public void setClearStyle(String clearStyle) {
        this.clearStyle = clearStyle;
    }

    public String getDeliveryVariety() {
        return deliveryVariety;
    }

    public void setDeliveryVariety(String deliveryVariety) {
        this.deliveryVariety = deliveryVariety;
    }

    /**
     * Backed by the JSON key DeliveryStytle, spelled the same way as the clearing key, so the same
     * care applies when editing the annotation.
     */
    public String getDeliveryStyle() {
        return deliveryStyle;
    }

    public void setDeliveryStyle(String deliveryStyle) {
        this.deliveryStyle = deliveryStyle;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public String getDeliveryMonth() {
        return deliveryMonth;
    }

    public void setDeliveryMonth(String deliveryMonth) {
        this.deliveryMonth = deliveryMonth;
    }

    public String getDeliveryPlace() {
        return deliveryPlace;
    }

    public void setDeliveryPlace(String deliveryPlace) {
        this.deliveryPlace = deliveryPlace;
    }

    public String getDeliveryPeriod() {
        return deliveryPeriod;
    }

    public void setDeliveryPeriod(String deliveryPeriod) {
        this.deliveryPeriod = deliveryPeriod;
    }

    public String getLastTradingDate() {
        return lastTradingDate;
    }

    public void setLastTradingDate(String lastTradingDate) {
        this.lastTradingDate = lastTradingDate;
    }

    /**
     * The delivery date is an int, unlike lastTradingDate and the other date and time fields,
     * which are Strings, so it defaults to 0 when the key is missing.
     */
    public int getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(int deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public String getQualityStandard() {
        return qualityStandard;
    }

    public void setQualityStandard(String qualityStandard) {
        this.qualityStandard = qualityStandard;
    }

    public double getTradingFeeExtremelyRatio() {
        return tradingFeeExtremelyRatio;
    }

    public void setTradingFeeExtremelyRatio(double tradingFeeExtremelyRatio) {
        this.tradingFeeExtremelyRatio = tradingFeeExtremelyRatio;
    }

    public double getDeliveryFee() {
        return deliveryFee;
    }

    public void setDeliveryFee(double deliveryFee) {
        this.deliveryFee = deliveryFee;
    }

    public String getFoundTime() {
        return foundTime;
    }

    public void setFoundTime(String foundTime) {
        this.foundTime = foundTime;
    }

    public double getMarginPerc() {
        return marginPerc;
    }

    public void setMarginPerc(double marginPerc) {
        this.marginPerc = marginPerc;
    }

    public String getBillingInformation() {
        return billingInformation;
    }

    public void setBillingInformation(String billingInformation) {
        this.billingInformation = billingInformation;
    }

    public double getFetishPaymentPerc() {
        return fetishPaymentPerc;
    }

    public void setFetishPaymentPerc(double fetishPaymentPerc) {
        this.fetishPaymentPerc = fetishPaymentPerc;
    }

    public String getContractPeriod() {
        return contractPeriod;
    }

    public void setContractPeriod(String contractPeriod) {
        this.contractPeriod = contractPeriod;
    }

    public String getDelayPaymentDate() {
        return delayPaymentDate;
    }

    public void setDelayPaymentDate(String delayPaymentDate) {
        this.delayPaymentDate = delayPaymentDate;
    }

    public double getDelayPaymentExtremelyRatio() {
        return delayPaymentExtremelyRatio;
    }

    public void setDelayPaymentExtremelyRatio(double delayPaymentExtremelyRatio) {
        this.delayPaymentExtremelyRatio = delayPaymentExtremelyRatio;
    }

    public int getDelayPaymentCalcStyle() {
        return delayPaymentCalcStyle;
    }

    public void setDelayPaymentCalcStyle(int delayPaymentCalcStyle) {
        this.delayPaymentCalcStyle = delayPaymentCalcStyle;
    }

    public int getMinDeliveryApplyNum() {
        return minDeliveryApplyNum;
    }

    public void setMinDeliveryApplyNum(int minDeliveryApplyNum) {
        this.minDeliveryApplyNum = minDeliveryApplyNum;
    }

    public String getDeliveryApplyTime() {
        return deliveryApplyTime;
    }

    public void setDeliveryApplyTime(String deliveryApplyTime) {
        this.deliveryApplyTime = deliveryApplyTime;
    }

    public String getNeutralPositionApplyTime() {
        return neutralPositionApplyTime;
    }

    public void setNeutralPositionApplyTime(String neutralPositionApplyTime) {
        this.neutralPositionApplyTime = neutralPositionApplyTime;
    }

    public String getPhysicalDeliveryMode() {
        return physicalDeliveryMode;
    }

    public void setPhysicalDeliveryMode(String physicalDeliveryMode) {
        this.physicalDeliveryMode = physicalDeliveryMode;
    }

    public int getPriceDecimalBitNum() {
        return priceDecimalBitNum;
    }

    /**
     * No range check is made, so a zero or negative count is stored as given.
     */
    public void setPriceDecimalBitNum(int priceDecimalBitNum) {
        this.priceDecimalBitNum = priceDecimalBitNum;
    }

    public double getMinDeliveryUnit() {
        return minDeliveryUnit;
    }

    public void setMinDeliveryUnit(double minDeliveryUnit) {
        this.minDeliveryUnit = minDeliveryUnit;
    }

    /**
     * Returned as a String, unlike deliveryFee and the other fees held as doubles, so a caller
     * must parse it before doing arithmetic.
     */
    public String getOvernightStorageFee() {
        return overnightStorageFee;
    }

    public void setOvernightStorageFee(String overnightStorageFee) {
        this.overnightStorageFee = overnightStorageFee;
    }

    /**
     * 获取重量单位
     * 纤板、胶板合约：张
     * 沪镍、沪锡合约：吨
     * @return 重量单位符号 张、克、盎司、千克、吨
     */
    public String getWeightTypeString() {
        // Name prefixes are checked before the weightType code, so they win: a name starting with
        // 沪镍 and weightType 1 yields 吨, not 克. The name must be non-null, because startsWith is
        // called on it directly.
        if (getInstrumentName().startsWith("纤板") || getInstrumentName().startsWith("胶板")) {
            return "张";
        } else if (getInstrumentName().startsWith("沪镍") || getInstrumentName().startsWith("沪锡")) {
            return "吨";
        } else {
            // Reached only for names without any of the four prefixes; for example, weightType 3
            // returns 千克.
            switch (weightType) {
            case 1:
                return "克";
            case 2:
                return "盎司";
            case 3:
                return "千克";
            case 4:
                return "吨";
            // Covers 0, the value left when WeightType is missing, and any unknown code, so
            // callers get an empty string and never null.
            default:
                return "";
            }
        }
    }

    /**
     * 获取价格币种名称
     * @return 币种
     */
    public String getPriceMoneyString() {
        // Code 1 gives the short label 元, while 2 to 4 give full currency names; for example,
        // priceMoneyType 3 returns 港币.
        switch (priceMoneyType) {
        case 1:
            return "元";
        case 2:
            return "美元";
        case 3:
            return "港币";
        case 4:
            return "台币";
        // A missing PriceMoneyType key leaves 0, which lands here and yields an empty string, so
        // this method never returns null.
        default:
            return "";
        }
    }

}
