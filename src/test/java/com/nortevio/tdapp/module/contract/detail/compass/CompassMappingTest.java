/*
 * Checks two things with Robolectric. First, that Gson maps the server's JSON (capitalised keys
 * such as ShortP, Value and ListId, next to a lower-case profitPercent) onto CompassInfo and
 * CompassHistoryPoint, and that CompassStatus.from picks the dial art from two flags. Second, that
 * CompassHistoryAdapter fills its sell and buy rows when bound to one CompassHistory holding a
 * closing point followed by an opening point. The adapter test inflates and binds a real view
 * holder through createViewHolder and bindViewHolder, so the texts, colours and visibilities come
 * from the app's own layouts and resources.
 */
package com.nortevio.tdapp.module.contract.detail.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.nortevio.tdapp.R;
import com.nortevio.tdapp.module.contract.detail.compass.model.CompassHistory;
import com.nortevio.tdapp.module.contract.detail.compass.model.CompassHistoryPoint;
import com.nortevio.tdapp.module.contract.detail.compass.model.CompassInfo;
import com.nortevio.tdapp.module.contract.detail.compass.model.CompassStatus;
import com.chad.library.adapter.base.BaseViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * The compass's data as the server sends it (capitalised keys) and as the screens show it: the
 * dial's art per period and sign, a history trade's two rows (a held trade has no closing row).
 */
@RunWith(RobolectricTestRunner.class)
public class CompassMappingTest {

    @Test
    public void serverKeysMapOntoTheModel() {
        // The JSON carries only a min120 entry under data, and its keys are capitalised while the
        // model's fields are lower-case. The assertions below check that each key still lands in
        // its field.
        CompassInfo info = new Gson().fromJson("{\"hasCompass\":true,\"remainTime\":-1,\"data\":{\"min120\":"
                + "{\"id\":7,\"ShortP\":\"40\",\"LongP\":\"80\",\"Value\":\"-25\",\"Period\":\"min120\",\"ListId\":\"Au(T+D)\"}}}", CompassInfo.class);
        // min30 is absent from the JSON, so the field must stay null rather than get a default
        // object.
        assertNull(info.data.min30);
        assertEquals("-25", info.data.min120.value);
        assertEquals("80", info.data.min120.longP);
        assertEquals("Au(T+D)", info.data.min120.listId);
        // Every key here is capitalised except profitPercent, so both spellings must map. Profit
        // and Price are parsed but not asserted.
        CompassHistoryPoint point = new Gson().fromJson("{\"TradeTime\":1700000000000,\"HoldDays\":3,\"Signals\":12,"
                + "\"Profit\":2.5,\"Price\":451.2,\"profitPercent\":0.012}", CompassHistoryPoint.class);
        assertEquals(12, point.signals);
        assertEquals(3, point.holdDays);
        // Compared as a float with a 1e-6 tolerance, because 0.012 has no exact binary form.
        assertEquals(0.012f, point.profitPercent, 1e-6);

        // the long period's art for min120, blue for a falling (negative) value
        assertEquals(CompassStatus.LONG_BLUE, CompassStatus.from(true, true));
        // With both flags false the short period's red art is expected, the mirror of the case
        // above.
        assertEquals(CompassStatus.SHORT_RED, CompassStatus.from(false, false));
    }

    @Test
    public void aTradeShowsItsCloseOverItsOpenAndAHeldOneItsOpenOnly() {
        CompassHistoryAdapter adapter = new CompassHistoryAdapter();
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // Explicit 480x800 layout params give createViewHolder a sized ViewGroup to inflate the
        // item layout into.
        parent.setLayoutParams(new FrameLayout.LayoutParams(480, 800));

        // The first point (signal 12, held 3 days, profit -1.5) is the closing trade, and the
        // second (signal 11, 0 days) is its opening, in the order bind puts them into
        // history.data.
        BaseViewHolder closed = bind(adapter, parent, point(12, 3, -1.5, 455), point(11, 0, 0, 456.5));
        assertEquals(View.INVISIBLE, closed.getView(R.id.tv_holding_tips).getVisibility());
        assertEquals("卖平", text(closed, R.id.tv_sell_kaiping));
        assertEquals("3日", text(closed, R.id.tv_sell_holding_days));
        // A negative profit of -1.5 is expected in the colour #05b050.
        assertEquals(Color.parseColor("#05b050"), ((TextView) closed.getView(R.id.tv_sell_profit_point)).getCurrentTextColor());
        assertEquals("买开", text(closed, R.id.tv_buy_kaiping));
        // With 0 hold days the label is a fixed text instead of the N日 form used for 3 days, and
        // the opening row's profit view is expected hidden.
        assertEquals("当日", text(closed, R.id.tv_buy_holding_days));
        assertEquals(View.INVISIBLE, closed.getView(R.id.tv_buy_profit_point).getVisibility());

        // A null closing point models a trade still held: the holding tip shows, the whole sell
        // layout is hidden, and the open row's label differs from the closed case's.
        BaseViewHolder held = bind(adapter, parent, null, point(21, 0, 0, 450));
        assertEquals(View.VISIBLE, held.getView(R.id.tv_holding_tips).getVisibility());
        assertEquals(View.INVISIBLE, held.getView(R.id.tarde_sell_lay).getVisibility());
        assertEquals("卖开", text(held, R.id.tv_buy_kaiping));
    }

    /**
     * Each call replaces the adapter's data through setNewData, so the returned holder reflects
     * only this pair. Arrays.asList accepts a null close, which is how a held trade is built.
     */
    private static BaseViewHolder bind(CompassHistoryAdapter adapter, FrameLayout parent, CompassHistoryPoint close, CompassHistoryPoint open) {
        CompassHistory history = new CompassHistory();
        history.data.addAll(Arrays.asList(close, open));
        adapter.setNewData(Arrays.asList((Object) history));
        // Passing getItemViewType(0) makes createViewHolder inflate the layout for the item's own
        // view type, as RecyclerView would.
        BaseViewHolder holder = (BaseViewHolder) adapter.createViewHolder(parent, adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        return holder;
    }

    /**
     * Fills only the fields the adapter reads in these tests. tradeTime is fixed, so every point
     * shares one time.
     */
    private static CompassHistoryPoint point(int signal, int days, double profit, double price) {
        CompassHistoryPoint point = new CompassHistoryPoint();
        point.signals = signal;
        point.holdDays = days;
        point.profit = profit;
        point.price = price;
        point.tradeTime = 1700000000000L;
        return point;
    }

    private static String text(RecyclerView.ViewHolder holder, int id) {
        // Looks the view up from the holder's itemView and returns its current text.
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }
}
