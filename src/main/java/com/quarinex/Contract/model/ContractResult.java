package com.quarinex.Contract.model;

import io.realm.RealmList;

/**
 * Reply of the contract list (GET static and the bundled list): the markets, each with its
 * contracts.
 */
public class ContractResult {
    public int code;
    public String msg;
    private RealmList<ContractList> data;

    public RealmList<ContractList> getData() {
        return data;
    }
}
