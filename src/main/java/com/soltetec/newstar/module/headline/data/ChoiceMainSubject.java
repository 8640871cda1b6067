/*
 * Parcelable holder that pairs an int type with a list of SelectStock entries so the pair can
 * travel in a Parcel between Android components. writeToParcel sends type and then stocks, and the
 * Parcel constructor reads them back in that order, rebuilding each element through
 * SelectStock.CREATOR. Each SelectStock writes and reads its five strings in one fixed matching
 * order.
 */
package com.soltetec.newstar.module.headline.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ChoiceMainSubject implements Parcelable {

    public List<SelectStock> stocks;
    public int type;
    public List<SelectStock> stock;

    public ChoiceMainSubject(int type, List<SelectStock> stocks) {
        this.type = type;
        this.stocks = stocks;
    }

    public static class SelectStock implements Parcelable {
        public String exchange;
        public String market;
        public String code;
        public String name;
        public String introduction;

        public SelectStock() {

        }

        /**
         * The order here is the wire format: the Parcel constructor must read exchange, market,
         * code, name and introduction in exactly this sequence, or values land in the wrong
         * fields.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.exchange);
            dest.writeString(this.market);
            dest.writeString(this.code);
            dest.writeString(this.name);
            dest.writeString(this.introduction);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        protected SelectStock(Parcel in) {
            this.exchange = in.readString();
            this.market = in.readString();
            this.code = in.readString();
            this.name = in.readString();
            this.introduction = in.readString();
        }

        /**
         * The outer class's createTypedArrayList uses this creator to rebuild each list element.
         */
        public static final Creator<SelectStock> CREATOR = new Creator<SelectStock>() {
            @Override
            public SelectStock createFromParcel(Parcel source) {
                return new SelectStock(source);
            }

            @Override
            public SelectStock[] newArray(int size) {
                return new SelectStock[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        // writeTypedList records the list length before the items, which tells
        // createTypedArrayList how many SelectStock entries to read; a null list reads back as
        // null.
        dest.writeTypedList(this.stocks);
    }

    /**
     * Must stay in step with writeToParcel, which writes type and then the stocks list.
     */
    protected ChoiceMainSubject(Parcel in) {
        this.type = in.readInt();
        this.stocks = in.createTypedArrayList(SelectStock.CREATOR);
    }

    public static final Creator<ChoiceMainSubject> CREATOR = new Creator<ChoiceMainSubject>() {
        @Override
        public ChoiceMainSubject createFromParcel(Parcel source) {
            return new ChoiceMainSubject(source);
        }

        @Override
        public ChoiceMainSubject[] newArray(int size) {
            return new ChoiceMainSubject[size];
        }
    };
}
