/*
 * Wraps one int in a RealmObject so that int lists can be stored as RealmList entries, as
 * TradeTime's duration is.
 */
package com.quarinex.Contract.model;

import io.realm.RealmObject;

public class RealmInt extends RealmObject {
    private int value;

    public RealmInt() {

    }

    public RealmInt(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
