/*
 * Opens the stock detail fragment for one instrument in a bare FragmentActivity and checks its
 * tabs in order: the five-order quote first, then the tick list, then the big orders. Each step
 * clicks a tab, waits through AppDriver.waitUntil (which pumps the main looper while background
 * requests run) for the data to show, asserts on the shown values, and writes a screenshot under
 * target/start.
 */
package com.nortevio.stock.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.nortevio.stock.chart.fragment.IndividualDetailFragment;
import com.nortevio.stock.chart.model.CategoryInfo;
import com.nortevio.tdapp.AppDriver;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The stock chart's detail panel, started as a chart screen would start it
 * (IndividualDetailFragment.newInstance): the five orders of the live market, then the ticks and
 * the big orders with their pie, each tab filled from the stand-in's fdzq feed and trades service.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StockDetailPanelTest {

    @Test
    public void fiveOrdersTicksAndBigOrdersFill() throws Exception {
        // The instrument is handed to newInstance, so these fields must be set before the fragment
        // is created.
        CategoryInfo info = new CategoryInfo();
        info.setMarketCode("sh", "600000");
        info.name = "样本银行";
        info.preClose = 4.0f;
        info.decimalDigits = 2;
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        // A fragment transaction needs a container whose id exists in the activity's views, hence
        // the generated id set before setContentView.
        container.setId(View.generateViewId());
        activity.setContentView(container);
        // commitNow runs the transaction at once, so the fragment's views exist when findViewById
        // looks for them next; with a plain commit those lookups could return null.
        activity.getSupportFragmentManager().beginTransaction()
                .add(container.getId(), IndividualDetailFragment.newInstance(info)).commitNow();

        TextView bid1 = activity.findViewById(R.id.tv_buy1_value);
        // The text stays "--" until quotes arrive; after 10 seconds waitUntil throws an
        // AssertionError.
        AppDriver.waitUntil(() -> !"--".equals(bid1.getText().toString()), Duration.ofSeconds(10));
        float bid = Float.parseFloat(bid1.getText().toString());
        float ask = Float.parseFloat(((TextView) activity.findViewById(R.id.tv_sell1_value)).getText().toString());
        // The best bid must sit below the best ask; equal or crossed prices fail.
        assertTrue(bid < ask);
        AppDriver.screenshot(activity, new File("target/start/stock-five-orders.png"));

        activity.findViewById(R.id.tv_detail).performClick();
        RecyclerView ticks = activity.findViewById(R.id.rc_detail);
        // The tick tab counts as filled only with more than 10 rows.
        AppDriver.waitUntil(() -> ticks.getAdapter().getItemCount() > 10, Duration.ofSeconds(10));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.detail_view).getVisibility());
        AppDriver.screenshot(activity, new File("target/start/stock-ticks.png"));

        activity.findViewById(R.id.tv_big_order).performClick();
        RecyclerView bills = activity.findViewById(R.id.rc_big_order);
        AppDriver.waitUntil(() -> bills.getAdapter().getItemCount() > 1, Duration.ofSeconds(10));
        // 720 by 1280 px is the 360 by 640 dp screen of the Config qualifiers at xhdpi's factor of
        // 2 (360 × 2 = 720), which gives the pie and labels a size to draw at.
        activity.getWindow().getDecorView().measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        activity.getWindow().getDecorView().layout(0, 0, 720, 1280);
        TextView buyVolume = activity.findViewById(R.id.tv_buy_value);
        assertNotEquals("", buyVolume.getText().toString());
        // The buy volume text must carry the unit suffix 手, not just a bare number.
        assertTrue(buyVolume.getText().toString().endsWith("手"));
        AppDriver.screenshot(activity, new File("target/start/stock-big-orders.png"));
    }
}
