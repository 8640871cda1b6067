/*
 * Realm record grouping the instruments of one market, keyed by marketId, so saving a list
 * replaces any existing list for that market.
 */
package com.quarinex.Contract.model;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class ContractList extends RealmObject {
    @PrimaryKey
    private String marketId;
    private String desc;//描述
    private RealmList<ContractCodeData> instruments;

    public ContractList() {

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

    public RealmList<ContractCodeData> getInstruments() {
        return instruments;
    }

    public void setInstruments(RealmList<ContractCodeData> instruments) {
        this.instruments = instruments;
    }
}
