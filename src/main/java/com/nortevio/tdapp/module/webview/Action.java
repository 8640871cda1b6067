/*
 * Action codes that web pages send to the app, each tied to an integer. Gson maps the string codes
 * in @SerializedName to constants, while fromValue maps an int read from parsed JSON.
 */
package com.nortevio.tdapp.module.webview;

import com.google.gson.annotations.SerializedName;

public enum Action {
    @SerializedName("0")
    None(0),
    @SerializedName("1")
    Buy(1),
    @SerializedName("2")
    RecogniseSuccess(2),
    @SerializedName("3")
    RiskAccessSuccess(3),
    @SerializedName("4")
    ABORT_Risk_Access(4),
    @SerializedName("5")
    Login(5),
    @SerializedName("6")
    ShowImage(6),
    @SerializedName("7")
    bindPhone(7),
    @SerializedName("8")
    QuoteDetail(8),
    @SerializedName("9")
    PublisherDetail(9),
    @SerializedName("10")
    PlateList(10),
    @SerializedName("666")
    CircleNewsIdClickEvent(666),
    @SerializedName("13")
    input(13),
    @SerializedName("14")
    fullScreenImage(14),
    @SerializedName("15")
    masterListRefresh(15),
    @SerializedName("16")
    masterListQuote(16),
    @SerializedName("17")
    masterListOrder(17);

    private int value;

    Action(int value) {
        this.value = value;
    }

    /**
     * Searches all constants in turn; an unknown code such as 11 falls back to None rather than
     * failing.
     */
    public static Action fromValue(int value) {
        for (Action action : values()) {
            if (value == action.getValue()) {
                return action;
            }
        }
        return None;
    }

    public int getValue() {
        return value;
    }
}
