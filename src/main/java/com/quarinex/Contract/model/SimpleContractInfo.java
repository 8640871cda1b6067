/*
 * Realm-stored mapping from an instrument string to its market id; instrument is the primary key,
 * so one row exists per instrument.
 */
package com.quarinex.Contract.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class SimpleContractInfo extends RealmObject {
    @PrimaryKey
    private String instrument;
    private String marketId;

    /**
     * Realm needs this no-argument constructor to build instances.
     */
    public SimpleContractInfo() {

    }

    public String getMarketId() {
        return marketId;
    }

    public void setMarketId(String marketId) {
        this.marketId = marketId;
    }

    public String getInstrument() {
        return instrument;
    }

    public void setInstrument(String instrument) {
        this.instrument = instrument;
    }
}
