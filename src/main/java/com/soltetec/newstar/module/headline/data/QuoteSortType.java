/*
 * Three sort orders, each paired with the string that getName returns; for example, HighDown gives
 * "h2l".
 */
package com.soltetec.newstar.module.headline.data;

public enum QuoteSortType {
    Normal("default"), HighDown("h2l"), DownHigh("l2h");

    private String name;

    QuoteSortType(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }
}
