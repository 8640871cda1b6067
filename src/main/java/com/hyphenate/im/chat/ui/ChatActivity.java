/*
 * Shows one conversation as a list of its locally stored messages, rebuilt from the conversation
 * on open, when a message arrives and after each history page. History pages are asked of the
 * IMService, bounded by the oldest local message's time; the loaded list itself is never added,
 * because the screen rereads the conversation, so older messages appear only through what the
 * service puts there. The loading and hasMore flags keep at most one page in flight and stop
 * requests after a short page. The activity listens for messages from the end of onCreate until
 * onDestroy, which also disposes its subscriptions.
 */
package com.hyphenate.im.chat.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.im.R;
import com.hyphenate.im.chat.IMHelper;
import com.hyphenate.im.chat.IMService;
import com.hyphenate.im.easeui.EaseConstant;
import com.hyphenate.im.easeui.utils.EaseCommonUtils;
import com.hyphenate.im.easeui.utils.EaseUserUtils;
import com.hyphenate.im.easeui.utils.WxDateUtils;
import com.nortevio.tdapp.module.im.file.FileDisplayActivity;
import com.sina.ggt.httpprovider.data.me.message.ChatMessage;

import java.util.Date;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * One chat (extras userId, chatType 1 one-to-one, 2 group, 3 chat room, and toInfo, the group's
 * ExtUserInfo JSON): its messages, oldest first, read as the screen opens and as they arrive; the
 * earlier history comes a page at a time from the app's IMService when the list reaches its top.
 * A file or voice message opens its preview; other messages go to the IMService.
 */
public class ChatActivity extends AppCompatActivity implements EMMessageListener {
    private static final String TAG = "ChatActivity";
    /**
     * History request size; a page shorter than this ends further loading.
     */
    private static final int PAGE_SIZE = 20;

    private String userId;
    private int chatType;
    private EMConversation conversation;
    private MessageAdapter adapter;
    private ListView listView;
    /**
     * True while a history page is in flight, so a scroll to the top can't start a second request.
     */
    private boolean loading;
    /**
     * Starts true so the first request goes out, then follows each page's size.
     */
    private boolean hasMore = true;
    /**
     * Holds the history subscriptions; clearing them in onDestroy keeps callbacks from touching a
     * finished screen.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        userId = getIntent().getStringExtra(EaseConstant.EXTRA_USER_ID);
        chatType = getIntent().getIntExtra(EaseConstant.EXTRA_CHAT_TYPE, EaseConstant.CHATTYPE_SINGLE);
        // Group and chat room map to their conversation types; any other chatType, including the
        // single-chat default, opens a one-to-one chat.
        EMConversation.EMConversationType type = chatType == EaseConstant.CHATTYPE_GROUP ? EMConversation.EMConversationType.GroupChat
                : chatType == EaseConstant.CHATTYPE_CHATROOM ? EMConversation.EMConversationType.ChatRoom
                : EMConversation.EMConversationType.Chat;
        // The last argument asks the chat manager to create the conversation if none exists yet.
        conversation = EMClient.getInstance().chatManager().getConversation(userId, type, true);
        // Marking read on open keeps this chat out of the unread count that IMHelper adds up.
        conversation.markAllMessagesAsRead();
        showTitle((TextView) findViewById(R.id.tv_chat_title));
        findViewById(R.id.iv_chat_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = findViewById(R.id.lv_chat_messages);
        adapter = new MessageAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                open(adapter.getItem(position));
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads only when scrolling stops with the first row in view; loadHistory itself
                // ignores calls while busy or after the last page.
                if (scrollState == SCROLL_STATE_IDLE && view.getFirstVisiblePosition() == 0) {
                    loadHistory();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // Shows the local messages and scrolls to the newest before any history arrives.
        refresh(true);
        loadHistory();
        // Registered after the adapter exists, since onMessageReceived refreshes it.
        EMClient.getInstance().chatManager().addMessageListener(this);
    }

    @Override
    protected void onDestroy() {
        // The listener is removed first so no arriving message refreshes a destroyed screen.
        EMClient.getInstance().chatManager().removeMessageListener(this);
        disposables.clear();
        super.onDestroy();
    }

    /** A group's name (the group, else toInfo), else the peer's nickname. */
    private void showTitle(TextView title) {
        if (chatType == EaseConstant.CHATTYPE_SINGLE) {
            EaseUserUtils.setFromUserAttrNick(conversation.getLastMessage(), userId, title);
            return;
        }
        EMGroup group = EMClient.getInstance().groupManager().getGroup(userId);
        ChatMessage.ExtUserInfo toInfo = null;
        // A missing or malformed toInfo leaves it null, and the title falls back as below.
        try {
            toInfo = new Gson().fromJson(getIntent().getStringExtra("toInfo"), ChatMessage.ExtUserInfo.class);
        } catch (RuntimeException ignored) {
        }
        // The group's own name wins, then a non-empty toInfo.userName, else the raw userId.
        title.setText(group != null ? group.getGroupName()
                : toInfo != null && !TextUtils.isEmpty(toInfo.userName) ? toInfo.userName : userId);
    }

    private void refresh(boolean toBottom) {
        // Notification stays off during clear and addAll so the list redraws once, on
        // notifyDataSetChanged.
        adapter.setNotifyOnChange(false);
        adapter.clear();
        adapter.addAll(conversation.getAllMessages());
        adapter.notifyDataSetChanged();
        if (toBottom) {
            // Selects the last row, the newest message.
            listView.setSelection(adapter.getCount() - 1);
        }
    }

    /** The page of history before the oldest message here. */
    private void loadHistory() {
        IMService service = IMHelper.getInstance().getImService();
        // Skips when a page is in flight, after a short page, or when no IMService has been set.
        if (loading || !hasMore || service == null) {
            return;
        }
        loading = true;
        List<EMMessage> messages = conversation.getAllMessages();
        // The oldest local message's time bounds the page; with no messages the bound is now plus
        // one millisecond, so the page covers the history up to this moment.
        long before = messages.isEmpty() ? System.currentTimeMillis() + 1 : messages.get(0).getMsgTime();
        // One-to-one chats use fetchHistoryMessages; groups and chat rooms use the group variant.
        Observable<List<EMMessage>> page = chatType == EaseConstant.CHATTYPE_SINGLE
                ? service.fetchHistoryMessages(userId, PAGE_SIZE, conversation, before)
                : service.fetchGroupHistoryMessages(userId, PAGE_SIZE, conversation, before);
        // Taken before the request: with at most one local message this is the first fill, so the
        // list scrolls to the bottom; later pages leave the selection alone.
        final boolean first = messages.size() <= 1;
        disposables.add(page.observeOn(AndroidSchedulers.mainThread()).subscribe(
                loaded -> {
                    loading = false;
                    // A page of fewer than PAGE_SIZE messages, e.g. 12 of 20, means no older
                    // history, so hasMore becomes false and requests stop.
                    hasMore = loaded.size() >= PAGE_SIZE;
                    // Messages the service put into the conversation are marked read so they don't
                    // raise the unread count.
                    conversation.markAllMessagesAsRead();
                    refresh(first);
                },
                error -> {
                    // hasMore is left as it was, so the next scroll to the top retries.
                    loading = false;
                    Log.w(TAG, "history not loaded", error);
                }));
    }

    private void open(EMMessage message) {
        if (message.getType() == EMMessage.Type.FILE || message.getType() == EMMessage.Type.VOICE) {
            // Both file and voice bodies are EMFileMessageBody, so the cast holds for the two
            // types checked.
            EMFileMessageBody body = (EMFileMessageBody) message.getBody();
            // A file's name comes from its body; a voice message's name comes from its attribute,
            // or null when unset.
            String name = message.getType() == EMMessage.Type.FILE ? body.getFileName()
                    : message.getStringAttribute(EaseConstant.MESSAGE_ATTR_FILE_NAME, null);
            startActivity(FileDisplayActivity.createIntent(this, body.getRemoteUrl(), name,
                    message.getType() == EMMessage.Type.VOICE));
        } else {
            // Other types go to the IMService and are ignored when none is set.
            IMService service = IMHelper.getInstance().getImService();
            if (service != null) {
                service.handleExtEMMessage(message);
            }
        }
    }

    @Override
    public void onMessageReceived(final List<EMMessage> messages) {
        // runOnUiThread keeps adapter changes on the main thread, whatever thread the chat manager
        // calls from.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The received list isn't inspected: the screen marks its own conversation read
                // and rereads it.
                conversation.markAllMessagesAsRead();
                refresh(true);
            }
        });
    }

    @Override
    public void onCmdMessageReceived(List<EMMessage> messages) {
    }

    @Override
    public void onMessageRead(List<EMMessage> messages) {
    }

    @Override
    public void onMessageDelivered(List<EMMessage> messages) {
    }

    @Override
    public void onMessageRecalled(List<EMMessage> messages) {
    }

    @Override
    public void onMessageChanged(EMMessage message, Object change) {
    }

    /** A message row: who sent it and when, and what it says (a tag for what isn't text). */
    private static class MessageAdapter extends ArrayAdapter<EMMessage> {

        MessageAdapter(Context context) {
            super(context, R.layout.item_chat_message);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row when the list offers one.
            View row = convertView != null ? convertView
                    : View.inflate(getContext(), R.layout.item_chat_message, null);
            EMMessage message = getItem(position);
            TextView sender = row.findViewById(R.id.tv_chat_sender);
            // Sent messages show the user's nickname, or the chat_me string until it is known;
            // received ones take the sender's nickname attribute.
            if (message.direct() == EMMessage.Direct.SEND) {
                String nick = IMHelper.getInstance().getUserProfileManager().getCurrentUserNick();
                sender.setText(TextUtils.isEmpty(nick) ? getContext().getString(R.string.chat_me) : nick);
            } else {
                EaseUserUtils.setFromUserAttrNick(message, message.getFrom(), sender);
            }
            ((TextView) row.findViewById(R.id.tv_chat_time)).setText(
                    WxDateUtils.getTimeStringAutoShort(new Date(message.getMsgTime()), true));
            ((TextView) row.findViewById(R.id.tv_chat_content)).setText(EaseCommonUtils.getMessageDigest(message, getContext()));
            return row;
        }
    }
}
