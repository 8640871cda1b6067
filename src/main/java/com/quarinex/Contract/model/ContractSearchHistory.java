/*
 * Realm record of a searched instrument and the time of the search.
 */
package com.quarinex.Contract.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class ContractSearchHistory extends RealmObject {

    /**
     * Keyed by instrument, so searching the same instrument again overwrites its time instead of
     * adding a second entry.
     */
    @PrimaryKey
    private String instrumentId;
    private long   searchTime;

    public ContractSearchHistory() {

    }

    public String getInstrumentId() {
        return instrumentId;
    }

    public void setInstrumentId(String instrumentId) {
        this.instrumentId = instrumentId;
    }

    public long getSearchTime() {
        return searchTime;
    }

    public void setSearchTime(long searchTime) {
        this.searchTime = searchTime;
    }
}
