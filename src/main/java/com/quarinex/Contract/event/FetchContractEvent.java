/*
 * Event carrying whether this contract fetch is the first one.
 */
package com.quarinex.Contract.event;

public class FetchContractEvent {
    public boolean isFirstFetch = false;

    public FetchContractEvent(boolean isFirstFetch) {
        this.isFirstFetch = isFirstFetch;
    }
}
