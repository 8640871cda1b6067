/*
 * Checks the news module's rules through their public entry points. These are how RealTimeAdapter
 * gives flash news items their day headers, and how HeadlineDateUtil names a day. They also cover
 * that RecommendInfo survives a Parcel round trip, how CalendarUtils builds its 31 day tabs, and
 * how JsBridgeWebView routes messages both ways. The bridge test reads what the app sent the page
 * from the last script that the WebView shadow evaluated.
 */
package com.soltetec.newstar.module.headline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Parcel;

import com.nortevio.jsbridge.JsBridgeWebView;
import com.soltetec.newstar.module.headline.data.HightLightFields;
import com.soltetec.newstar.module.headline.data.RecommendColum;
import com.soltetec.newstar.module.headline.data.RecommendInfo;
import com.soltetec.newstar.module.headline.data.RecommendLabel;
import com.soltetec.newstar.module.headline.realtime.RealTimeAdapter;
import com.soltetec.newstar.module.headline.util.CalendarUtils;
import com.soltetec.newstar.module.headline.util.DateUtils;
import com.soltetec.newstar.module.headline.util.HeadlineDateUtil;

import org.joda.time.DateTime;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rules under the news jobs: the flash news timeline's grouping by day, the calendar's day
 * tabs, and the JS bridge's dispatch between a page and the app.
 */
@RunWith(RobolectricTestRunner.class)
public class HeadlineRulesTest {

    private static RecommendInfo flash(DateTime time) {
        // Only showTime is set, which is all the grouping checks below need.
        RecommendInfo info = new RecommendInfo();
        info.showTime = time.getMillis();
        return info;
    }

    @Test
    public void flashNewsGroupsByDayUnderTodayYesterdayOrTheDate() {
        // Anchoring at noon keeps the 00:05 item on today and the minusDays items on their own
        // days, whatever hour the test runs.
        DateTime now = DateTime.now().withTime(12, 0, 0, 0);
        RealTimeAdapter adapter = new RealTimeAdapter();
        adapter.replaceData(Arrays.asList(flash(now), flash(now.withTime(0, 5, 0, 0)),
                flash(now.minusDays(1).withTime(23, 55, 0, 0)), flash(now.minusDays(3))));
        // Four items plus the footer row make five.
        assertEquals(5, adapter.getItemCount());
        assertEquals(adapter.getHeaderId(0), adapter.getHeaderId(1));
        assertNotEquals(adapter.getHeaderId(1), adapter.getHeaderId(2));
        // A header ID is the day written as a yyyyMMdd number. Today's noon item and its 00:05
        // item share one, while yesterday's 23:55 item gets another.
        assertEquals(Long.parseLong(now.toString("yyyyMMdd")), adapter.getHeaderId(0));
        assertEquals("the footer row is in no day", -1, adapter.getHeaderId(4));

        // Today and yesterday get relative names at any hour. An older day, such as one a year
        // back, is written out in full with its year.
        assertEquals("今天", HeadlineDateUtil.formatRelativeDayYear(now.withTime(0, 0, 0, 0)));
        assertEquals("昨天", HeadlineDateUtil.formatRelativeDayYear(now.minusDays(1).withTime(23, 59, 0, 0)));
        DateTime lastYear = now.minusYears(1);
        assertEquals(lastYear.toString("yyyy年MM月dd日"), HeadlineDateUtil.formatRelativeDayYear(lastYear));
    }

    @Test
    public void aNewsItemKeepsItsLabelsColumnsHighlightAndVideoFlagThroughAParcel() {
        RecommendInfo info = new RecommendInfo();
        info.title = "金价走高";
        info.labels = new ArrayList<>(Arrays.asList(new RecommendLabel()));
        info.labels.get(0).name = "黄金";
        info.columnBeans = new ArrayList<>(Arrays.asList(new RecommendColum()));
        info.columnBeans.get(0).code = "C1";
        info.hightlightFields = new HightLightFields();
        info.hightlightFields.title = Arrays.asList("<em>金价</em>走高");
        info.isLoadedVideoUrl = true;
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(info, 0);
        // Rewinds to the start so the read sees what was just written.
        parcel.setDataPosition(0);
        // readParcelable needs a class loader that can find RecommendInfo.
        RecommendInfo read = parcel.readParcelable(RecommendInfo.class.getClassLoader());
        parcel.recycle();
        assertEquals("金价走高", read.title);
        assertEquals("黄金", read.labels.get(0).name);
        assertEquals("C1", read.columnBeans.get(0).code);
        // The highlight title keeps its em markup exactly as written.
        assertEquals("<em>金价</em>走高", read.hightlightFields.getHightLightTitleString());
        assertTrue(read.isLoadedVideoUrl);
    }

    @Test
    public void calendarDayTabsCentreOnTheDay() {
        String[] days = CalendarUtils.getDateRangeAroundToday();
        // There are 31 tabs: 15 days before the day, the day itself at index 15, and 15 days
        // after.
        assertEquals(31, days.length);
        // Today's tab shows 今天 in place of a weekday; other tabs carry the date and its weekday.
        assertEquals(DateUtils.formatYmd(System.currentTimeMillis()) + "|今天", days[15]);
        String[] picked = CalendarUtils.getFtDayByTime("2020-3-1");
        // Centred on a picked day, index 14 is the day before, across the month end, and index 30
        // is 15 days after.
        assertEquals("2020-3-1|周日", picked[15]);
        assertEquals("2020-2-29|周六", picked[14]);
        assertEquals("2020-3-16|周一", picked[30]);
    }

    @Test
    public void bridgeDispatchesPageCallsByNameAndCarriesAnswersBothWays() throws Exception {
        JsBridgeWebView web = new JsBridgeWebView(RuntimeEnvironment.getApplication());
        List<String> calls = new ArrayList<>();
        // The handler records the data and answers through the callback. The bridge sends that
        // answer back to the page tagged with the caller's callbackId.
        web.registerHandler("ytx:echo", (data, callback) -> {
            calls.add(data);
            callback.callback("echo:" + data);
        });
        web.getBridge().send("{\"handlerName\":\"ytx:echo\",\"data\":\"hi\",\"callbackId\":\"cb_7\"}");
        // No handler is registered under this name, so its data never reaches calls.
        web.getBridge().send("{\"handlerName\":\"ytx:unknown\",\"data\":\"lost\",\"callbackId\":\"cb_8\"}");
        // Idling runs what the bridge posted to the main looper before the checks read the
        // results.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("hi"), calls);
        JSONObject answer = lastMessageToPage(web);
        assertEquals("cb_7", answer.getString("responseId"));
        assertEquals("echo:hi", answer.getString("responseData"));

        List<String> answers = new ArrayList<>();
        // An app-to-page call: the page receives the handler name and a callbackId. The answer
        // lands in answers once the page replies with that ID as its responseId.
        web.callHandler("{\"open\":1}", answers::add, "ytx:actionInfo");
        JSONObject call = lastMessageToPage(web);
        assertEquals("ytx:actionInfo", call.getString("handlerName"));
        web.getBridge().send("{\"responseId\":\"" + call.getString("callbackId") + "\",\"responseData\":\"done\"}");
        // The second reply under the same ID finds no callback left, so it is not recorded.
        web.getBridge().send("{\"responseId\":\"" + call.getString("callbackId") + "\",\"responseData\":\"again\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("an answer is taken once", Arrays.asList("done"), answers);

        // After release the bridge no longer dispatches, so a late call to a registered handler
        // leaves calls at one entry.
        web.release();
        web.getBridge().send("{\"handlerName\":\"ytx:echo\",\"data\":\"late\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, calls.size());
    }

    /** The message that the app last sent the page, out of the script it ran. */
    private static JSONObject lastMessageToPage(JsBridgeWebView web) throws Exception {
        String script = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(script, script.contains("_handleMessageFromNative("));
        // 25 is the length of _handleMessageFromNative(, so the cut keeps just the argument, up to
        // the last closing parenthesis. That argument is a quoted JSON string.
        String quoted = script.substring(script.indexOf("_handleMessageFromNative(") + 25, script.lastIndexOf(')'));
        // Wrapping the literal as a field value lets JSONObject unquote it; the unquoted text is
        // then parsed as the message itself.
        return new JSONObject(new JSONObject("{\"m\":" + quoted + "}").getString("m"));
    }
}
