package com.hyphenate.im.easeui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.chat.EMChatRoom;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.im.R;
import com.hyphenate.im.chat.IMHelper;
import com.hyphenate.im.easeui.EaseConstant;
import com.hyphenate.im.easeui.EaseUI;
import com.hyphenate.im.easeui.utils.EaseCommonUtils;
import com.hyphenate.im.easeui.utils.EaseEmojiUtils;
import com.hyphenate.im.easeui.utils.EaseUserUtils;
import com.hyphenate.im.easeui.utils.WxDateUtils;
import com.hyphenate.im.easeui.widget.EaseConversationList;
import com.hyphenate.im.easeui.widget.EaseImageView;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sina.ggt.httpprovider.data.me.message.ChatMessage;
import com.sina.ggt.httpprovider.data.me.message.ConversationData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * conversation list adapter
 * 
 */
@NBSInstrumented
public class EaseConversationAdapter extends ArrayAdapter<EMConversation> {
    private static final String TAG = "ChatAllHistoryAdapter";
    /**
     * This is the same list handed to ArrayAdapter. publishResults clears and refills it with
     * filter results.
     */
    private List<EMConversation> conversationList;
    /**
     * Unfiltered snapshot. An empty filter prefix restores the list from this snapshot.
     */
    private List<EMConversation> copyConversationList;
    private ConversationFilter conversationFilter;
    /**
     * True only while publishResults calls notifyDataSetChanged. This keeps filtered results from
     * overwriting the unfiltered snapshot.
     */
    private boolean notiyfyByFilter;

    protected int primaryColor;
    protected int secondaryColor;
    protected int timeColor;
    protected int primarySize;
    protected int secondarySize;
    protected float timeSize;
    
    private EaseConversationList.EaseConversationListHelper cvsListHelper;
    
    /**
     * The snapshot is taken here. Later changes to objects reach it only through
     * notifyDataSetChanged.
     */
    public EaseConversationAdapter(Context context, int resource, List<EMConversation> objects) {
        super(context, resource, objects);
        conversationList = objects;
        copyConversationList = new ArrayList<EMConversation>();
        copyConversationList.addAll(objects);
    }

    @Override
    public int getCount() {
        return conversationList.size();
    }

    @Override
    public EMConversation getItem(int position) {
        // Returns null past the end. getView dereferences the result, so positions must stay below
        // getCount().
        if (position < conversationList.size()) {
            return conversationList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Rows are recycled. Any view state set in one branch must be reset in the others, or it leaks
     * into the next conversation shown in that row.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.ease_row_chat_history, parent, false);
        }
        
        // The holder is cached in the view tag, so the findViewById lookups run once per inflated
        // row.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.unreadLabel = (TextView) convertView.findViewById(R.id.unread_msg_number);
            holder.readPoint = (TextView) convertView.findViewById(R.id.unread_msg_red_point);
            holder.message = (TextView) convertView.findViewById(R.id.message);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.msgState = convertView.findViewById(R.id.msg_state);
            holder.list_itease_layout = (RelativeLayout) convertView.findViewById(R.id.list_itease_layout);
            holder.motioned = convertView.findViewById(R.id.mentioned);
            holder.unReadNum = convertView.findViewById(R.id.message_unread);
            holder.mIsAvoid = convertView.findViewById(R.id.iv_message_status);
            holder.mReceiveName = convertView.findViewById(R.id.tv_receive_name);
            convertView.setTag(holder);
        }

        // get conversation
        final EMConversation conversation = getItem(position);
        // get conversation id
        final String conversationId = conversation.conversationId();

        // Only group chats in the disabled-groups list set this. It switches the unread display
        // from a number to a red dot.
        boolean isAvoid = false;
        holder.mIsAvoid.setVisibility(View.GONE);
        if (conversation.getType() == EMConversation.EMConversationType.GroupChat) {
            // group message, show the do-not-disturb icon for muted groups
            String groupId = conversation.conversationId();
            List<String> disabledGroups = IMHelper.getInstance().getModel().getDisabledGroups();
            if (disabledGroups != null && !disabledGroups.isEmpty()) {
                if (IMHelper.getInstance().getModel().getDisabledGroups().contains(groupId)) {
                    isAvoid = true;
                    holder.mIsAvoid.setVisibility(View.VISIBLE);
                } else {
                    isAvoid = false;
                    holder.mIsAvoid.setVisibility(View.GONE);
                }
            } else {
                holder.mIsAvoid.setVisibility(View.GONE);
            }
        } else if (conversation.getType() == EMConversation.EMConversationType.ChatRoom) {
                holder.avatar.setImageResource(R.drawable.ease_group_icon);
                
          //显示聊天室名称，没有名称时显示聊天室ID
                EMChatRoom chatRoom = EMClient.getInstance().chatroomManager().getChatRoom(conversationId);
                if (chatRoom == null || TextUtils.isEmpty(chatRoom.getName())) {
                    holder.name.setText(conversationId);
                }else{
                    holder.name.setText(chatRoom.getName());
                }
            holder.motioned.setVisibility(View.GONE);
        } else {
            // For single chats, the avatar and name come from attributes on the last message.
            EaseUserUtils.setFromUserAttrAvatar(getContext(), conversation.getLastMessage(), holder.avatar);
            EaseUserUtils.setFromUserAttrNick(conversation.getLastMessage(), conversationId, holder.name);
            holder.motioned.setVisibility(View.GONE);
        }
        
        if (EaseUI.getInstance().getAvatarOptions() != null && holder.avatar instanceof EaseImageView) {
            ((EaseImageView) holder.avatar).setShapeType(2);
        }
        
        // Hidden by default and shown only for muted conversations with unread messages.
        holder.unReadNum.setVisibility(View.GONE);
        // Counts above 99 are capped and shown in bold. For example, 150 displays "99+".
        if (conversation.getUnreadMsgCount() > 0) {
            // show unread message count
            if (conversation.getUnreadMsgCount() > 99) {
                holder.unreadLabel.setText("99+");
                holder.unreadLabel.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                holder.unreadLabel.setText(String.valueOf(conversation.getUnreadMsgCount()));
                holder.unreadLabel.setTypeface(Typeface.DEFAULT);
            }
            // A muted conversation shows the red dot, and the count moves into text such as
            // "[12条]" or "[99+条]".
            if (isAvoid) {  //消息免打扰
                holder.readPoint.setVisibility(View.VISIBLE);
                holder.unreadLabel.setVisibility(View.INVISIBLE);

                //如果是消息免打扰，则显示有多少条消息
                if (conversation.getUnreadMsgCount() > 99) {
                    holder.unReadNum.setVisibility(View.VISIBLE);
                    holder.unReadNum.setText("[" + "99+" + "条]");
                } else if(conversation.getUnreadMsgCount() > 0){
                    holder.unReadNum.setVisibility(View.VISIBLE);
                    holder.unReadNum.setText("[" + conversation.getUnreadMsgCount() + "条]");
                } else {
                    holder.unReadNum.setVisibility(View.GONE);
                }
            } else {    //提醒打开
                holder.readPoint.setVisibility(View.INVISIBLE);
                holder.unreadLabel.setVisibility(View.VISIBLE);
            }
        } else {
            holder.unreadLabel.setVisibility(View.INVISIBLE);
            holder.readPoint.setVisibility(View.INVISIBLE);
        }

        // A conversation with no messages is drawn entirely from the ConversationData JSON in its
        // ext field. For example, groupName "A" with memberCount 5 gives "A(5)". Any exception
        // while parsing or binding is swallowed.
        if (conversation.getAllMsgCount() == 0 && conversation.getAllMessages().size() <= 0) {
            String extDate = conversation.getExtField();
            try {
                ConversationData data = (ConversationData) NBSGsonInstrumentation.fromJson(new Gson(), extDate, new TypeToken<ConversationData>() {
                }.getType());
                Glide.with(getContext()).load(data.avatar).apply(new RequestOptions().placeholder(R.drawable.ease_group_icon)).into(holder.avatar);

                StringBuffer sb = new StringBuffer();
                sb.append(data.groupName).append("(").append(data.memberCount).append(")");

                holder.name.setText(sb.toString());
                holder.message.setText("你已加入\"" + data.groupName + "\"");
                Date date = new Date(data.timestamp);
                holder.time.setText(WxDateUtils.getTimeStringAutoShort(date, true));
            } catch (Exception e) {

            }
        } else {
            // 获取最后一条消息
            EMMessage lastMessage = conversation.getLastMessage();

            // A non-empty hint from the helper replaces the digest that is set just before it.
            String hint = null;
            if (cvsListHelper != null) {
                hint = cvsListHelper.onSetItemSecondaryText(lastMessage);
            }

            Spannable span = EaseEmojiUtils.getEmojiText(getContext(), EaseCommonUtils.getMessageDigest(lastMessage, getContext()));
            holder.message.setText(span, TextView.BufferType.SPANNABLE);

            // 如果有特殊提示
            if (!TextUtils.isEmpty(hint)) {
                holder.message.setText(hint);
            }

            // 群聊中显示发送者昵称
            holder.mReceiveName.setText("");
            // For received group messages, the sender nickname from the fromInfo attribute becomes
            // a prefix such as "Tom:". If the attribute lookup throws, the name stays cleared.
            if (conversation.getType() == EMConversation.EMConversationType.GroupChat) {
                EMGroup mGroup = EMClient.getInstance().groupManager().getGroup(conversationId);
                if (lastMessage.direct() == EMMessage.Direct.RECEIVE) {
                    try {
                        String fromInfoDate = lastMessage.getStringAttribute(EaseConstant.MESSAGE_ATTR_FROM_INFO);
                        ChatMessage.ExtUserInfo fromInfo = (ChatMessage.ExtUserInfo) NBSGsonInstrumentation.fromJson(new Gson(), fromInfoDate, new TypeToken<ChatMessage.ExtUserInfo>() {
                        }.getType());

                        if(!TextUtils.isEmpty(fromInfo.nickname)) {
                            StringBuffer sb = new StringBuffer().append(fromInfo.nickname).append(":");
                            holder.mReceiveName.setText(sb.toString());
                        }
                    } catch (HyphenateException e) {
                        e.printStackTrace();
                    }
                }

                // The count stays 0 when the group is not in the local group manager.
                // updateGroupInfo then omits the "(n)" suffix.
                int mCount = 0;
                if (mGroup != null) {
                    mCount = mGroup.getMemberCount();
                }

                String groupName = "";
                String avatar = "";
                boolean isAt = false;
                // Name and avatar from the conversation's ext field take precedence. toInfo only
                // fills those that are empty, using userName first and nickname second.
                String extDate = conversation.getExtField();
                if (extDate != null) {
                    ConversationData data = (ConversationData) NBSGsonInstrumentation.fromJson(new Gson(), extDate, new TypeToken<ConversationData>() {
                    }.getType());
                    if (data != null) {
                        groupName = data.groupName;
                        avatar = data.avatar;
                        isAt = data.isAt;
                    }
                }

                Map<String, Object> ext = lastMessage.ext();
                // String.valueOf turns a missing key into "null", so the string comparisons below
                // simply fail to match.
                String msgType = String.valueOf(ext.get(EaseConstant.MESSAGE_ATTR_TYPE));
                String action = String.valueOf(ext.get(EaseConstant.MESSAGE_ATTR_ACTION));
                String systemMsg = String.valueOf(ext.get(EaseConstant.MESSAGE_ATTR_MSG));
                String toInfoDate = String.valueOf(ext.get(EaseConstant.MESSAGE_ATTR_TO_INFO));
                String fromInfoDate = String.valueOf(ext.get(EaseConstant.MESSAGE_ATTR_FROM_INFO));

                if (toInfoDate != null) {
                    ChatMessage.ExtUserInfo toInfo = (ChatMessage.ExtUserInfo) NBSGsonInstrumentation.fromJson(new Gson(), toInfoDate, new TypeToken<ChatMessage.ExtUserInfo>() {
                    }.getType());
                    if (toInfo != null) {
                        if (TextUtils.isEmpty(avatar)) {
                            avatar = toInfo.avatar;
                        }
                        if (TextUtils.isEmpty(groupName)) {
                            groupName = TextUtils.isEmpty(toInfo.userName) ? toInfo.nickname : toInfo.userName;
                        }
                        updateGroupInfo(holder, groupName, avatar, mCount);
                    } else {
                        updateGroupInfo(holder, groupName, avatar, mCount);
                    }
                }

                if (fromInfoDate != null) {
                    ChatMessage.ExtUserInfo fromInfo = (ChatMessage.ExtUserInfo) NBSGsonInstrumentation.fromJson(new Gson(), fromInfoDate, new TypeToken<ChatMessage.ExtUserInfo>() {
                    }.getType());
                    if (fromInfo != null) {
                        String fromNickName = fromInfo.nickname;
                    }
                }

                // Command messages override both the digest and the hint. Mute actions show
                // "[系统消息]", and joinMember shows the ext "msg" text.
                if (EaseConstant.MESSAGE_IM_TYPE_CMD.equals(msgType)) {
                    if ("muteGroup".equals(action) || "muteMember".equals(action)) {
                        holder.message.setText("[系统消息]");
                    }
                    if ("joinMember".equals(action)) {
                        holder.message.setText(systemMsg);
                    }
                }

                // The mention marker comes from ConversationData.isAt in the ext field, not from
                // the message itself.
                if (isAt) {
                    holder.motioned.setVisibility(View.VISIBLE);
                    String motioned = getContext().getString(R.string.were_mentioned);
                    holder.motioned.setText(Html.fromHtml("<font color=\"#FF0000\">" + motioned + "</font>"));
                } else {
                    holder.motioned.setVisibility(View.GONE);
                }
            }

            // 显示时间
            if (!TextUtils.isEmpty(lastMessage.getMsgTime() + "")) {
                holder.time.setText(WxDateUtils.getTimeStringAutoShort(new Date(lastMessage.getMsgTime()), false));
                
            }

            // 显示"发送失败"或不显示
            if (lastMessage.direct() == EMMessage.Direct.SEND && lastMessage.status() == EMMessage.Status.FAIL) {
                holder.msgState.setVisibility(View.VISIBLE);
            } else {
                holder.msgState.setVisibility(View.GONE);
            }
        }

        // set property
        holder.name.setTextColor(primaryColor);
        holder.message.setTextColor(secondaryColor);
        holder.time.setTextColor(timeColor);
        // Colours are always applied. Sizes are applied only when non-zero, so 0 keeps the
        // layout's own size.
        if (primarySize != 0) {
            holder.name.setTextSize(TypedValue.COMPLEX_UNIT_PX, primarySize);
        }
        if (timeSize != 0) {
            holder.time.setTextSize(TypedValue.COMPLEX_UNIT_PX, timeSize);
        }

        // 控制文字末尾显示省略号
        final ViewHolder finalHolder = holder;
        // Posted so it runs after layout, when getWidth() is known. The text is cut to the width
        // minus horizontal padding and ends with an ellipsis.
        holder.message.post(new Runnable() {
            @Override
            public void run() {
                finalHolder.message.setText(TextUtils.ellipsize(finalHolder.message.getText(),
                        finalHolder.message.getPaint(),
                        finalHolder.message.getWidth() - finalHolder.message.getPaddingRight() - finalHolder.message.getPaddingLeft(),
                        TextUtils.TruncateAt.END));
            }
        });
        return convertView;
    }

    private void updateGroupInfo(ViewHolder holder, String groupName, String avatar, int memberCount) {
        // The group icon is shown while the avatar loads.
        Glide.with(getContext()).load(avatar).apply(new RequestOptions().placeholder(R.drawable.ease_group_icon)).into(holder.avatar);

        // A positive count is appended, as in "Team(12)". Otherwise the bare name is shown.
        if (memberCount > 0) {
            StringBuffer sb = new StringBuffer();
            sb.append(groupName).append("(").append(memberCount).append(")");
            holder.name.setText(sb.toString());
        } else {
            holder.name.setText(groupName);
        }
    }

    /**
     * When not called from filtering, this refreshes the snapshot from the current list, so later
     * filtering sees added or removed conversations.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();

        if (!notiyfyByFilter) {
            copyConversationList.clear();
            copyConversationList.addAll(conversationList);
            notiyfyByFilter = false;
        }
    }

    @Override
    public Filter getFilter() {
        // Created once and bound to conversationList, which is the list publishResults rewrites.
        if (conversationFilter == null) {
            conversationFilter = new ConversationFilter(conversationList);
        }
        return conversationFilter;
    }

    public void setPrimaryColor(int primaryColor) {
        this.primaryColor = primaryColor;
    }

    public void setSecondaryColor(int secondaryColor) {
        this.secondaryColor = secondaryColor;
    }

    public void setTimeColor(int timeColor) {
        this.timeColor = timeColor;
    }

    public void setPrimarySize(int primarySize) {
        this.primarySize = primarySize;
    }

    public void setSecondarySize(int secondarySize) {
        this.secondarySize = secondarySize;
    }

    public void setTimeSize(float timeSize) {
        this.timeSize = timeSize;
    }
    
    public void setCvsListHelper(EaseConversationList.EaseConversationListHelper cvsListHelper) {
        this.cvsListHelper = cvsListHelper;
    }

    private static class ViewHolder {
        /** who you chat with */
        TextView name;
        /** unread message count */
        TextView unreadLabel;
        /** unread message indication */
        TextView readPoint;
        /** content of last message */
        TextView message;
        /** time of last message */
        TextView time;
        /** avatar */
        ImageView avatar;
        /** status of last message */
        View msgState;
        /** layout */
        RelativeLayout list_itease_layout;
        /** someone mentioned you*/
        TextView motioned;
        /** 最后一条消息发送者昵称*/
        TextView mReceiveName;

        TextView unReadNum;

        ImageView mIsAvoid;
    }

    private class ConversationFilter extends Filter {
        List<EMConversation> mOriginalValues = null;

        public ConversationFilter(List<EMConversation> mList) {
            mOriginalValues = mList;
        }

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            if (mOriginalValues == null) {
                mOriginalValues = new ArrayList<EMConversation>();
            }
            // An empty prefix returns the full snapshot rather than filtering.
            if (prefix == null || prefix.length() == 0) {
                results.values = copyConversationList;
                results.count = copyConversationList.size();
            } else {
                // After earlier filtering, conversationList may have shrunk. When the snapshot is
                // larger, it is searched instead so that no conversations are missed.
                if (copyConversationList.size() > mOriginalValues.size()) {
                    mOriginalValues = copyConversationList;
                }
                String prefixString = prefix.toString();
                final int count = mOriginalValues.size();
                final List<EMConversation> newValues = new ArrayList<EMConversation>();

                for (int i = 0; i < count; i++) {
                    final EMConversation value = mOriginalValues.get(i);
                    String username = value.conversationId();

                    // group conversations are matched by group name
                    EMGroup group = EMClient.getInstance().groupManager().getGroup(username);
                    // Groups are matched by group name, and other conversations by conversation
                    // id.
                    if(group != null) {
                        username = group.getGroupName();
                    }else{
                        EaseUserUtils.getUserInfo(username);
                    }

                    // First match against the whole ,non-splitted value
                    if (username.startsWith(prefixString)) {
                        newValues.add(value);
                    } else {
                        // Matching is case-sensitive. Each space-separated word is also tried, so
                        // "Stock Talk" matches the prefix "Ta".
                        final String[] words = username.split(" ");
                        final int wordCount = words.length;

                        // Start at index 0, in case valueText starts with space(s)
                        for (int k = 0; k < wordCount; k++) {
                            if (words[k].startsWith(prefixString)) {
                                newValues.add(value);
                                break;
                            }
                        }
                    }
                }

                results.values = newValues;
                results.count = newValues.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The shared list is emptied first, so a null result leaves the adapter empty.
            conversationList.clear();
            if (results.values != null) {
                conversationList.addAll((List<EMConversation>) results.values);
            }
            // The flag is set only around this call so the snapshot is left alone. Zero results
            // invalidate the data set instead.
            if (results.count > 0) {
                notiyfyByFilter = true;
                notifyDataSetChanged();
                notiyfyByFilter = false;
            } else {
                notifyDataSetInvalidated();
            }
        }

    }

}
