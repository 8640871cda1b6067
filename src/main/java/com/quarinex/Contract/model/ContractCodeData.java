/*
 * Realm record for one tradable instrument, keyed by its code, holding search text fields and a
 * link to its static data. The derived getters read from that static data, so staticData must be
 * set before any of them except getDecimalDigits.
 */
package com.quarinex.Contract.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class ContractCodeData extends RealmObject {

    /**
     * As the primary key, storing an instrument with an existing code replaces that record.
     */
    @PrimaryKey
    private String instrumentID;//合约代码

    private String marketId;
    private String desc;//描述
    private String pinyin;//拼音
    private String jianpin;//简拼

    public ContractStaticData staticData;

    public ContractCodeData() {
    }

    public ContractStaticData getStaticData() {
        return staticData;
    }

    public void setStaticData(ContractStaticData staticData) {
        this.staticData = staticData;
    }

    public String getInstrumentID() {
        return instrumentID;
    }

    public void setInstrumentID(String instrumentID) {
        this.instrumentID = instrumentID;
    }

    public String getMarketId() {
        return marketId;
    }

    public void setMarketId(String marketId) {
        this.marketId = marketId;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getJianpin() {
        return jianpin;
    }

    public void setJianpin(String jianpin) {
        this.jianpin = jianpin;
    }

    /**
     * Falls back to 2 decimal places when no static data is linked; for example, a price of 3.1
     * then shows as 3.10.
     */
    public int getDecimalDigits() {
        return getStaticData() != null ? getStaticData().getPriceDecimalBitNum() : 2;
    }

    /**
     * A stored unit of 0 is treated as 1, so a multiplication by the unit never yields zero.
     */
    public int getTradingUnit() {
        int tradingUnit = getStaticData().getTradingUnit();
        return tradingUnit == 0 ? 1 : tradingUnit;
    }

    /**
     * 时区
     */
    public int getTimezone() {
        // Requires both staticData and its trade time to be non-null, or this throws a
        // NullPointerException.
        return getStaticData().getTradeTime().getTimezone();
    }

    /**
     * 交易时间
     */
    public int[] getDuration() {
        return getStaticData().getTradeTime().getFormatDuration();
    }

    public String getInstrumentName() {
        return getStaticData().getInstrumentName();
    }
}
