package com.nortevio.tdapp.module.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belromex.loginprovider.data.User;
import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMNormalFileMessageBody;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.im.chat.IMHelper;
import com.nortevio.tdapp.AppDriver;
import com.nortevio.tdapp.R;
import com.nortevio.tdapp.module.im.model.EMMsgSrv;
import com.nortevio.tdapp.module.im.reddot.RedDotUtil;
import com.nortevio.tdapp.module.wode.utils.ImLoginHelper;
import com.nortevio.tdapp.module.wode.utils.UserHelper;
import com.sina.ggt.httpprovider.data.me.message.ConversationData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The rules the message jobs rest on: what the bell counts, how server messages become IM messages, and the group commands. */
@RunWith(RobolectricTestRunner.class)
public class ImRulesTest {
    private static final Duration WAIT = Duration.ofSeconds(10);
    /**
     * JUnit makes a new instance for each test method, so every test gets a freshly launched
     * activity. The bell attaches to it and loginSuccess receives it.
     */
    private final Activity main = new AppDriver().launch();

    @After
    public void tearDown() {
        // Ends the IM session first, then the app, so no login carries into the next test's
        // activity.
        ImLoginHelper.logoutIm();
        AppDriver.endTestApp();
    }

    /**
     * Gets the local conversation, creating it if absent (the true argument). It then appends
     * count received text messages, each flagged unread, with bodies m0, m1 and so on. Nothing
     * reaches a server, so the bell sees only this local state.
     */
    private static EMConversation unread(String id, EMConversation.EMConversationType type, int count) {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(id, type, true);
        for (int i = 0; i < count; i++) {
            EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
            message.addBody(new EMTextMessageBody("m" + i));
            message.setUnread(true);
            conversation.appendMessage(message);
        }
        return conversation;
    }

    /**
     * Wraps the view's text in brackets when visible and gives an empty string otherwise. Joining
     * the numbered point and the dot then yields "[99+]" for a visible count, "[]" for one visible
     * view with empty text, and "" when neither shows.
     */
    private static String shown(HomeMsgView bell, int id) {
        TextView view = bell.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? "[" + view.getText() + "]" : "";
    }

    @Test
    public void bellCountsUnreadChatsAndShowsOnlyADotForQuietGroupsAndSystemNotices() {
        // commit writes synchronously, so g-quiet is already in the disabled_groups set when the
        // bell first counts. The assertions show that such a group adds nothing to the number and
        // can only light the dot.
        main.getSharedPreferences("im_helper", Context.MODE_PRIVATE).edit()
                .putStringSet("disabled_groups", Collections.singleton("g-quiet")).commit();
        HomeMsgView bell = new HomeMsgView(main);
        ((android.view.ViewGroup) main.findViewById(android.R.id.content)).addView(bell);
        EMConversation chat = unread("td_peer", EMConversation.EMConversationType.Chat, 150);
        EMConversation quiet = unread("g-quiet", EMConversation.EMConversationType.GroupChat, 3);
        // Refresh, then drain the main looper, so anything the refresh posts there has run before
        // the views are read; each later step repeats this pair.
        bell.refreshUnreadCount();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the 150 chat messages are counted, not the quiet group's 3. Above 99 the numbered
        // point reads 99+ and the dot stays hidden.
        assertEquals(150, IMHelper.getInstance().getUnreadMessageCount());
        assertEquals("[99+]", shown(bell, R.id.msg_num_red_point) + shown(bell, R.id.msg_red_point));

        // Once the chat is read the count falls to 0, but the quiet group still holds unread
        // messages, so a dot shows without a number.
        chat.markAllMessagesAsRead();
        bell.refreshUnreadCount();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, IMHelper.getInstance().getUnreadMessageCount());
        assertTrue(IMHelper.getInstance().hasDisableGroupUnreadMessage());
        assertEquals("[]", shown(bell, R.id.msg_num_red_point) + shown(bell, R.id.msg_red_point));

        // With the group read as well, a system notice flag on its own also lights only the dot.
        quiet.markAllMessagesAsRead();
        RedDotUtil.setSystemRedDotShow(true);
        bell.refreshUnreadCount();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[]", shown(bell, R.id.msg_num_red_point) + shown(bell, R.id.msg_red_point));

        // With every source cleared, neither view is visible.
        RedDotUtil.setSystemRedDotShow(false);
        bell.refreshUnreadCount();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", shown(bell, R.id.msg_num_red_point) + shown(bell, R.id.msg_red_point));
    }

    @Test
    public void historyTurnsEachServerMessageTypeIntoItsIMMessage() throws Exception {
        // nanoTime makes the union id differ on each run, so repeated runs never sign in the same
        // account.
        User user = ImServer.signIn("types-" + System.nanoTime());
        UserHelper.getInstance().saveUser(user, true);
        List<List<ConversationData>> first = new ArrayList<>();
        // The conversation list is fetched, and its first emission awaited, before anything is
        // posted.
        EMMsgSrv.get().fetchHistoryConversation().subscribe(first::add);
        AppDriver.waitUntil(() -> !first.isEmpty(), WAIT);
        // The user's IM name, td followed by the user id, is where every post below is sent.
        String me = "td" + user.id;
        String[] posts = {
                "{'type':'img','body':{'url':'https://easemob.example/files/a.png','filename':'a.png'}}",
                "{'type':'image','body':{'filename':'b.png'},'ext':{'url':'https://easemob.example/files/b.png'}}",
                "{'type':'voice','body':{'url':'https://easemob.example/files/c.wav','length':3}}",
                "{'type':'file','body':{'url':'https://easemob.example/files/d.pdf','filename':'月报.pdf','size':2048}}",
                "{'type':'location','body':{'msg':'上海'}}"};
        for (String post : posts) {
            // Each post becomes, for example, {"to":"td<id>","chatType":"chat","type":"img",...}:
            // the address fields are put in front of type, then single quotes become double quotes
            // to give valid JSON.
            ImServer.post("td_service", post.replace("{'type'", "{'to':'" + me + "','chatType':'chat','type'").replace('\'', '"'));
        }

        EMConversation conversation = EMClient.getInstance().chatManager()
                .getConversation("td_service", EMConversation.EMConversationType.Chat, true);
        List<List<EMMessage>> page = new ArrayList<>();
        EMMsgSrv.get().fetchHistoryMessages("td_service", 20, conversation, System.currentTimeMillis() + 1).subscribe(page::add);
        AppDriver.waitUntil(() -> !page.isEmpty(), WAIT);
        // Only the first emitted page is checked.
        List<EMMessage> messages = page.get(0);

        // Seven messages come back for five posts. Indices 0 to 4 hold the posts in reverse order
        // of posting, so the location post comes first and img comes fifth.
        assertEquals(7, messages.size());
        assertEquals(EMMessage.Type.TXT, messages.get(0).getType());
        // A location post arrives as a text message carrying the body's msg.
        assertEquals("上海", ((EMTextMessageBody) messages.get(0).getBody()).getMessage());
        EMNormalFileMessageBody file = (EMNormalFileMessageBody) messages.get(1).getBody();
        assertEquals("月报.pdf", file.getFileName());
        assertEquals(2048, file.getFileLength());
        // The file keeps its name and size from the body. Its local path ends in /im/ plus the
        // URL's last segment, d.pdf, not the filename.
        assertTrue(file.getLocalUrl().endsWith("/im/d.pdf"));
        assertEquals("https://easemob.example/files/c.wav", ((EMVoiceMessageBody) messages.get(2).getBody()).getRemoteUrl());
        // For type image the remote URL comes from ext.url, while for type img the body's url
        // becomes the thumbnail URL.
        assertEquals("https://easemob.example/files/b.png", ((EMImageMessageBody) messages.get(3).getBody()).getRemoteUrl());
        assertEquals("https://easemob.example/files/a.png", ((EMImageMessageBody) messages.get(4).getBody()).getThumbnailUrl());
        // Whatever the type, every message is received, comes from td_service and is already
        // marked read.
        for (EMMessage message : messages) {
            assertEquals(EMMessage.Direct.RECEIVE, message.direct());
            assertEquals("td_service", message.getFrom());
            assertFalse(message.getUnread());
        }
        // The local conversation's count matches the seven fetched messages.
        assertEquals(7, conversation.getAllMsgCount());
    }

    @Test
    public void groupMuteCommandMarksTheGroupAndAddsASystemTip() throws Exception {
        User user = ImServer.signIn("mute-" + System.nanoTime());
        // Waits until loginSuccess has given g10001 a conversation with an ext field, because the
        // mute command below rewrites that field.
        ImLoginHelper.loginSuccess(user, main);
        AppDriver.waitUntil(() -> EMClient.getInstance().chatManager().getConversation("g10001") != null
                && EMClient.getInstance().chatManager().getConversation("g10001").getExtField() != null, WAIT);

        // A groupchat cmd whose ext carries action muteGroup, mute 1 and a message text.
        ImServer.post("td_service", "{\"to\":\"g10001\",\"chatType\":\"groupchat\",\"type\":\"cmd\","
                + "\"body\":{\"action\":\"muteGroup\"},\"ext\":{\"action\":\"muteGroup\",\"mute\":1,\"msg\":\"全员禁言\"}}");
        EMConversation group = EMClient.getInstance().chatManager().getConversation("g10001");
        // The conversation is looked up once and its last message read again on each poll, until
        // it is a text tip with the system-message text.
        AppDriver.waitUntil(() -> group.getLastMessage().getBody() instanceof EMTextMessageBody
                && "[系统消息]".equals(((EMTextMessageBody) group.getLastMessage().getBody()).getMessage()), WAIT);
        // The rewritten ext field parses with mute 1. The tip is left unread and carries a type
        // attribute of cmd.
        assertEquals(1, new Gson().fromJson(group.getExtField(), ConversationData.class).mute);
        assertTrue(group.getLastMessage().getUnread());
        assertEquals("cmd", group.getLastMessage().getStringAttribute("type", null));
    }
}
