/*
 * Runs the messaging flows after a launch. setUp signs a new user in through ImServer, logs the
 * chat client in with ImLoginHelper, and waits until the client holds the td_service chat and the
 * group g10001 with its extension field. Screens open through open(), which builds the activity
 * from the intent the previous screen started and records its controller, so tearDown can destroy
 * them newest first before logging out of IM and finishing the driver's activities. The bell and
 * row helpers return an empty string for a hidden view. shownAgain pauses and resumes a screen to
 * mimic coming back to it.
 */
package com.nortevio.tdapp.module.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.im.chat.ui.ChatActivity;
import com.hyphenate.im.easeui.widget.EaseConversationList;
import com.nortevio.domain.StandInServer;
import com.nortevio.tdapp.AppDriver;
import com.nortevio.tdapp.R;
import com.nortevio.tdapp.module.im.file.FileDisplayActivity;
import com.nortevio.tdapp.module.im.officialAccounts.OfficialAccountsMsgActivity;
import com.nortevio.tdapp.module.wode.notify.NotifyCenterActivity;
import com.nortevio.tdapp.module.wode.utils.ImLoginHelper;
import com.nortevio.tdapp.module.wode.utils.UserHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The message jobs from the launcher, against the stand-in servers: a signed-in user's message bell
 * on the me and news tabs, the message centre with its conversations, official accounts and system row, a
 * chat read, a new message arriving, an official account's articles, and the attachments' preview.
 */
@RunWith(RobolectricTestRunner.class)
public class ImJobsTest {
    /**
     * Upper bound for each waitUntil in this class.
     */
    private static final Duration WAIT = Duration.ofSeconds(10);
    private final AppDriver driver = new AppDriver();
    /**
     * Controllers in the order their screens opened. tearDown walks the list backwards, so a
     * screen is destroyed before the one beneath it.
     */
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();
    private Activity main;
    /**
     * The signed-in user's IM name, built as td followed by the account id.
     */
    private String me;

    @Before
    public void setUp() throws Exception {
        main = driver.launch();
        // System.nanoTime gives each run a distinct user name.
        com.belromex.loginprovider.data.User user = ImServer.signIn("im-" + System.nanoTime());
        me = "td" + user.id;
        ImLoginHelper.loginSuccess(user, main);
        // getExtField on g10001 must also be non-null before the tests start, not merely the
        // conversation.
        AppDriver.waitUntil(() -> conversation("td_service") != null && conversation("g10001") != null
                && conversation("g10001").getExtField() != null, WAIT);
        assertTrue(driver.tap(main, "我的"));
    }

    @After
    public void tearDown() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            // Calls pause, stop and destroy in lifecycle order on each opened screen.
            opened.get(i).pause().stop().destroy();
        }
        // IM logout runs only after the opened screens are gone, and the driver's own activities
        // are finished last.
        ImLoginHelper.logoutIm();
        driver.finishAll();
    }

    /** The screen that {@code from} started, started in its turn; closed (destroyed) after the test. */
    private Activity open(Activity from) {
        // If from started nothing, next is null and getComponent throws NullPointerException.
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            // setup() takes the activity through create, start and resume. The controller is
            // recorded before driver.idle runs with a zero duration.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next).setup();
            opened.add(controller);
            driver.idle(Duration.ZERO);
            return controller.get();
        } catch (ClassNotFoundException e) {
            // ClassNotFoundException is rethrown unchecked, so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    private static EMConversation conversation(String id) {
        // Returns null until the client knows the conversation, which is what setUp polls on.
        return EMClient.getInstance().chatManager().getConversation(id);
    }

    private static String bell(Activity main) {
        return bell(main, R.id.home_msg_me);
    }

    private static String bell(Activity main, int id) {
        TextView count = main.findViewById(id).findViewById(R.id.msg_num_red_point);
        // An empty string means no count is shown, because the red point is hidden.
        return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "";
    }

    /** The text of a view in the i-th row of a list. */
    private static String row(android.view.ViewGroup list, int i, int id) {
        // getChildAt indexes laid-out children, so i counts visible rows, not adapter positions.
        TextView view = list.getChildAt(i).findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    /** The row of a list whose name starts with this text (the group's name carries its member count). */
    private static int rowOf(android.view.ViewGroup list, String name) {
        // The first row whose name starts with the text wins. AssertionError is thrown when none
        // matches.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (row(list, i, R.id.name).startsWith(name)) {
                return i;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** The screen shows again after the one opened over it closed (it was paused meanwhile). */
    private void shownAgain(Activity screen) {
        // Calls onPause and then onResume directly, so whatever the screen does on resume runs
        // again. Then it idles a second.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
        driver.idle(Duration.ofSeconds(1));
    }

    /** Taps the chat's message that shows this text, and returns the screen that opens. */
    private Activity tapMessage(Activity chat, String text) {
        android.widget.ListView messages = chat.findViewById(R.id.lv_chat_messages);
        for (int i = 0; i < messages.getChildCount(); i++) {
            if (text.contentEquals(((TextView) messages.getChildAt(i).findViewById(R.id.tv_chat_content)).getText())) {
                // Child i sits at getFirstVisiblePosition + i in the adapter. The same number is
                // passed as both position and id.
                int position = messages.getFirstVisiblePosition() + i;
                messages.performItemClick(messages.getChildAt(i), position, position);
                return open(chat);
            }
        }
        throw new AssertionError("no message " + text);
    }

    private Activity messageCentre() {
        return messageCentre("home_msg_me");
    }

    private Activity messageCentre(String bell) {
        assertTrue(driver.tap(main, bell));
        Activity centre = open(main);
        assertTrue(centre instanceof MessageCenterActivity);
        // Waits until the chat list and the official-account list each hold 2 entries, then idles
        // a second before returning the screen.
        AppDriver.waitUntil(() -> ((EaseConversationList) centre.findViewById(R.id.list_view)).getCount() == 2
                && ((RecyclerView) centre.findViewById(R.id.application_list_view)).getAdapter().getItemCount() == 2, WAIT);
        driver.idle(Duration.ofSeconds(1));
        return centre;
    }

    @Test
    public void messageCentreListsChatsNewestFirstAndOfficialAccountsWithUnread() {
        // A new user's me-tab bell shows 2 unread.
        AppDriver.waitUntil(() -> bell(main).equals("2"), WAIT);
        // a nickname change logs in to IM again: nothing was read, so the counts stay
        assertTrue(driver.tap(main, "rl_head_login"));
        Activity info = open(main);
        assertTrue(driver.tap(info, "rl_userinfo_nickename"));
        Activity nick = open(info);
        ((EditText) nick.findViewById(R.id.et_clear_nickname)).setText("金价观察员");
        assertTrue(driver.tap(nick, "tv_change_nickname"));
        long end = System.nanoTime() + 3_000_000_000L;
        // Waits for the nickname screen to finish and for at least 3 seconds to pass, which gives
        // the IM re-login time before the count is read again.
        AppDriver.waitUntil(() -> nick.isFinishing() && System.nanoTime() > end, WAIT);
        // The info screen is finished by hand and main is resumed, as if the user came back to it.
        info.finish();
        shownAgain(main);
        assertEquals("2", bell(main));
        Activity centre = messageCentre();

        EaseConversationList chats = centre.findViewById(R.id.list_view);
        // The service chat holds the 2 unread messages and the group none. The group is matched by
        // its name prefix.
        assertEquals("2", row(chats, rowOf(chats, "天天黄金客服"), R.id.unread_msg_number));
        assertEquals("", row(chats, rowOf(chats, "黄金交流群("), R.id.unread_msg_number));
        RecyclerView accounts = centre.findViewById(R.id.application_list_view);
        assertEquals("投资黄金必学课", row(accounts, 0, R.id.name));
        assertEquals("第四课：看懂K线与均线", row(accounts, 0, R.id.message));
        // The first account's unread field is visible with two spaces instead of a number.
        assertEquals("  ", row(accounts, 0, R.id.unread_msg_number));
        assertEquals("昨夜今晨", row(accounts, 1, R.id.name));
    }

    @Test
    public void openingAChatReadsItsMessagesAndClearsTheCounts() {
        Activity centre = messageCentre();
        EaseConversationList list = centre.findViewById(R.id.list_view);
        int service = rowOf(list, "天天黄金客服");
        // Clicks the row's view, passing its row index as both position and id.
        list.performItemClick(list.getChildAt(service), service, service);
        Activity chat = open(centre);
        assertTrue(chat instanceof ChatActivity);
        AppDriver.waitUntil(() -> AppDriver.texts(chat).contains("[文件] 交易指南.txt"), WAIT);
        assertTrue(AppDriver.texts(chat).contains("您好，我是您的专属客服"));
        // Opening the chat set the service conversation's unread count to 0.
        assertEquals(0, conversation("td_service").getUnreadMsgCount());

        chat.finish();
        shownAgain(centre);
        // After the chat closes, the resumed centre must hide the row's count, and once the centre
        // closes the bell must be empty too.
        AppDriver.waitUntil(() -> row(list, rowOf(list, "天天黄金客服"), R.id.unread_msg_number).isEmpty(), WAIT);
        centre.finish();
        shownAgain(main);
        assertEquals("", bell(main));
    }

    @Test
    public void aNewMessageRaisesTheBellAndPutsItsChatFirst() throws Exception {
        AppDriver.waitUntil(() -> bell(main).equals("2"), WAIT);
        // Another member's text to group g10001, posted through ImServer.
        ImServer.post("td_analyst", "{\"to\":\"g10001\",\"chatType\":\"groupchat\",\"type\":\"txt\","
                + "\"body\":{\"msg\":\"金价突破前高\"}}");
        // The 2 earlier unread messages plus this one give 3 on the me tab's bell, and the news
        // tab's bell must show the same count.
        AppDriver.waitUntil(() -> bell(main).equals("3"), WAIT);
        assertTrue(driver.tap(main, "资讯"));
        AppDriver.waitUntil(() -> bell(main, R.id.home_msg_info).equals("3"), WAIT);

        EaseConversationList chats = messageCentre("home_msg_info").findViewById(R.id.list_view);
        // The group moves to row 0 with 1 unread, and its sender label and text come from the new
        // message.
        assertEquals(0, rowOf(chats, "黄金交流群("));
        assertEquals("1", row(chats, 0, R.id.unread_msg_number));
        assertEquals("王分析师:", row(chats, 0, R.id.tv_receive_name));
        assertEquals("金价突破前高", row(chats, 0, R.id.message));
    }

    @Test
    public void aUserWithoutChatsSeesTheEmptyChatRow() {
        // IM off for this user, as loginIm stores the IM server's answer: no IM session, no chats
        ImLoginHelper.logoutIm();
        UserHelper.getInstance().setImEnabled(false);
        assertTrue(driver.tap(main, "home_msg_me"));
        Activity centre = open(main);
        // the chats were read (their title gives way), and the empty row shows in their place
        AppDriver.waitUntil(() -> centre.findViewById(R.id.tv_chat_title).getVisibility() == View.GONE, WAIT);
        assertEquals(0, ((EaseConversationList) centre.findViewById(R.id.list_view)).getCount());
        assertTrue(AppDriver.texts(centre).contains("暂无聊天消息"));
    }

    @Test
    public void systemRowShowsTheLatestNoticeAndOpensTheNoticeCentre() {
        Activity centre = messageCentre();
        // Waits until the system row's message differs from the fixed default text, which means a
        // notice was loaded.
        AppDriver.waitUntil(() -> !"目前暂无消息".contentEquals(((TextView) centre.findViewById(R.id.layout_system_message)
                .findViewById(R.id.message)).getText()), WAIT);
        assertTrue(driver.tap(centre, "layout_system_message"));
        assertTrue(open(centre) instanceof NotifyCenterActivity);
    }

    @Test
    public void officialAccountShowsItsArticlesAndIsThenRead() {
        Activity centre = messageCentre();
        RecyclerView accounts = centre.findViewById(R.id.application_list_view);
        // The click goes to the row's inner layout, the view that handles it.
        accounts.getChildAt(0).findViewById(R.id.list_itease_layout).performClick();
        Activity articles = open(centre);
        assertTrue(articles instanceof OfficialAccountsMsgActivity);
        AppDriver.waitUntil(() -> AppDriver.texts(articles).contains("第三课：递延费怎么算"), WAIT);
        String texts = AppDriver.texts(articles);
        // The page text must begin with the back label and the account name, and the fourth lesson
        // must appear above the third.
        assertTrue(texts, texts.startsWith("返回\n投资黄金必学课\n") && texts.indexOf("第四课") < texts.indexOf("第三课"));

        articles.finish();
        shownAgain(centre);
        // Visiting the account must hide its unread field once the centre resumes.
        AppDriver.waitUntil(() -> accounts.getChildAt(0).findViewById(R.id.unread_msg_number).getVisibility() == View.GONE, WAIT);
    }

    @Test
    public void fileAndVoiceAttachmentsOpenTheirPreview() {
        Activity centre = messageCentre();
        EaseConversationList list = centre.findViewById(R.id.list_view);
        int service = rowOf(list, "天天黄金客服");
        list.performItemClick(list.getChildAt(service), service, service);
        Activity chat = open(centre);
        AppDriver.waitUntil(() -> AppDriver.texts(chat).contains("[文件] 交易指南.txt"), WAIT);
        // Tapping the file message opens FileDisplayActivity, which must show the file's text.
        Activity file = tapMessage(chat, "[文件] 交易指南.txt");
        assertTrue(file instanceof FileDisplayActivity);
        AppDriver.waitUntil(() -> AppDriver.texts(file).contains("黄金T+D 以保证金交易"), WAIT);

        // The centre is still open under the finished chats, so list still belongs to it when the
        // group row is clicked.
        int group = rowOf(list, "黄金交流群(");
        list.performItemClick(list.getChildAt(group), group, group);
        Activity groupChat = open(centre);
        AppDriver.waitUntil(() -> AppDriver.texts(groupChat).contains("[语音]"), WAIT);
        // Gives Robolectric's media player a 2000 ms duration for the voice file's URL, with no
        // preparation delay, so the screen can show 00:00:02. It must be registered before the tap
        // that plays the file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(StandInServer.url(
                "https://easemob.example/files/morning-brief.wav")), new ShadowMediaPlayer.MediaInfo(2000, 0));
        Activity voice = tapMessage(groupChat, "[语音]");
        AppDriver.waitUntil(() -> AppDriver.texts(voice).contains("00:00:02"), WAIT);
        // The voice screen must also show the file's name.
        assertTrue(AppDriver.texts(voice).contains("morning-brief.wav"));
    }
}
