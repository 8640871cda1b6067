/*
 * Message tab for one instrument's chart messages. It extends MessageTab with an instrumentId,
 * carries it through a Parcel, and picks a list adapter from the inherited parentType.
 */
package com.nortevio.tdapp.module.contract.detail.message;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import com.nortevio.tdapp.R;
import com.nortevio.tdapp.module.message.adapter.MessageAdapter;
import com.nortevio.tdapp.module.message.adapter.MessageTextAdapter;
import com.nortevio.tdapp.module.message.data.MessageTab;

import javax.annotation.Nullable;

public class ChartMessageTab extends MessageTab {

    public String instrumentId;

    public ChartMessageTab(String instrumentId, String type, String tabName) {
        super(type, tabName);
        this.instrumentId = instrumentId;
    }

    /**
     * Reads the superclass fields first and instrumentId last, the same order writeToParcel writes
     * them; changing one order without the other misreads the parcel.
     */
    protected ChartMessageTab(Parcel in) {
        super(in);
        instrumentId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(instrumentId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Because a Parcel records the concrete class, getParcelable uses this CREATOR to rebuild a
     * ChartMessageTab with its instrumentId rather than a plain MessageTab.
     */
    public static final Parcelable.Creator<ChartMessageTab> CREATOR = new Parcelable.Creator<ChartMessageTab>() {
        @Override
        public ChartMessageTab createFromParcel(Parcel in) {
            return new ChartMessageTab(in);
        }

        @Override
        public ChartMessageTab[] newArray(int size) {
            return new ChartMessageTab[size];
        }
    };

    @Nullable
    @Override
    public MessageAdapter createListAdapter(Fragment fragment) {
        // An EXPRESS parent gets the text adapter with the speed item layout and a fixed tag
        // colour. Any other parentType, including null, gets the plain chart message adapter,
        // because the constant is the receiver of equals.
        if ("EXPRESS".equals(parentType)) {
            MessageTextAdapter adapter = new MessageTextAdapter(fragment, R.layout.item_chart_message_speed);
            adapter.getTagHelper().setColor(Color.parseColor("#292e36"));
            return adapter;
        } else {
            return new MessageAdapter(fragment, R.layout.item_message_chart);
        }
    }
}
