/*
 * Event carrying a selection flag; the no-argument constructor leaves isSelected false.
 */
package com.quarinex.Contract.event;

/**
 * 合约操作
 */
public class ContractOperationEvent {
    public boolean isSelected;

    public ContractOperationEvent() {

    }

    public ContractOperationEvent(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
