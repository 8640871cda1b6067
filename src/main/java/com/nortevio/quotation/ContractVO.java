/*
 * Serializable value object holding a contract's title, code, market, jp string and lngTheme int,
 * plus separate delete and add marks. Only the first five values are serialized; the two marks
 * live only as long as the object stays in memory.
 */
package com.nortevio.quotation;

import java.io.Serializable;

public class ContractVO implements Serializable {
    /**
     * The fixed id keeps earlier serialized instances readable as long as the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = -7751493550686328286L;
    String title;
    String code;
    String market;
    String jp;
    int lngTheme;
    /**
     * These fields are transient, so after deserialization both flags are false.
     */
    transient boolean isDel;
    transient boolean isAdd;

    public ContractVO() {
    }

    /**
     * Leaves jp null and lngTheme 0.
     */
    public ContractVO(String title, String code, String market) {
        this.title = title;
        this.code = code;
        this.market = market;
    }

    public ContractVO(String title, String code, String market, String jp, int lngTheme) {
        this.title = title;
        this.code = code;
        this.market = market;
        this.jp = jp;
        this.lngTheme = lngTheme;
    }

    public boolean isAdd() {
        return isAdd;
    }

    public void setAdd(boolean add) {
        isAdd = add;
    }

    public boolean isDel() {
        return isDel;
    }

    public void setDel(boolean del) {
        isDel = del;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMarket() {
        return market;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    public String getJp() {
        return jp;
    }

    public void setJp(String jp) {
        this.jp = jp;
    }

    public int getLngTheme() {
        return lngTheme;
    }

    public void setLngTheme(int lngTheme) {
        this.lngTheme = lngTheme;
    }

    @Override
    public String toString() {
        // Includes the transient flags, so this text can show values that a serialized copy would
        // not restore.
        return "ContractVO{" +
                "title='" + title + '\'' +
                ", code='" + code + '\'' +
                ", market='" + market + '\'' +
                ", jp='" + jp + '\'' +
                ", lngTheme=" + lngTheme +
                ", isDel=" + isDel +
                ", isAdd=" + isAdd +
                '}';
    }
}
