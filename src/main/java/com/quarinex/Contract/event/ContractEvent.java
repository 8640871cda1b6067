/*
 * Event carrying whether contract data has changed since last time.
 */
package com.quarinex.Contract.event;

public class ContractEvent {
    public boolean isDataChange = false;

    public ContractEvent(boolean isDataChange) {
        this.isDataChange = isDataChange;
    }
}
