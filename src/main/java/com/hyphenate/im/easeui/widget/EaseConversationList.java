/*
 * Shows conversations in a ListView whose rows come from an EaseConversationAdapter built by
 * init(List, helper). That adapter shares the caller's list rather than copying it, and it gets
 * the colors and text sizes read from XML attributes at construction. refresh() and refresh(List)
 * do not redraw directly; each posts one MSG_REFRESH_ADAPTER_DATA message to the handler, which
 * calls notifyDataSetChanged later. Repeated calls while a message is pending collapse into a
 * single redraw. getItem and filter go straight to the adapter, so init(List) must run before
 * either is called.
 */
package com.hyphenate.im.easeui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ListView;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.im.R;
import com.hyphenate.im.easeui.adapter.EaseConversationAdapter;

import java.util.ArrayList;
import java.util.List;

public class EaseConversationList extends ListView {
    protected final int MSG_REFRESH_ADAPTER_DATA = 0;

    protected Context context;
    protected EaseConversationAdapter adapter;
    protected List<EMConversation> conversations = new ArrayList<EMConversation>();
    protected List<EMConversation> passedListRef = null;

    protected int primaryColor;
    protected int secondaryColor;
    protected int timeColor;
    protected int primarySize;
    protected int secondarySize;

    protected float timeSize;
    private EaseConversationListHelper conversationListHelper;

    public EaseConversationList(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public EaseConversationList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The height spec allows at most a huge size, so the list measures to the full height of
        // all its rows instead of the parent's bound. The value is shifted right by two because
        // MeasureSpec keeps its mode in the top two bits of the int.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        try {
            super.onLayout(changed, l, t, r, b);
        } catch (Exception e) {
        }

    }

    private void init(Context context, AttributeSet attrs){
        this.context = context;

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.EaseConversationList);
        // Colors fall back to library color resources when the XML leaves them out, and text sizes
        // fall back to 0. The time size is read as a float dimension, while the other two sizes
        // are rounded to whole pixels.
        primaryColor = ta.getColor(R.styleable.EaseConversationList_cvsListPrimaryTextColor, getResources().getColor(R.color.list_itease_primary_color));
        secondaryColor = ta.getColor(R.styleable.EaseConversationList_cvsListSecondaryTextColor, getResources().getColor(R.color.list_itease_secondary_color));
        timeColor = ta.getColor(R.styleable.EaseConversationList_cvsListTimeTextColor, getResources().getColor(R.color.list_itease_secondary_color));
        primarySize = ta.getDimensionPixelSize(R.styleable.EaseConversationList_cvsListPrimaryTextSize, 0);
        secondarySize = ta.getDimensionPixelSize(R.styleable.EaseConversationList_cvsListSecondaryTextSize, 0);
        timeSize = ta.getDimension(R.styleable.EaseConversationList_cvsListTimeTextSize, 0);
        ta.recycle();
    }

    public void init(List<EMConversation> cvsList){
        init(cvsList, null);
    }

    /**
     * init with data; a null helper keeps the one already set
     */
    public void init(List<EMConversation> cvsList, EaseConversationListHelper conversationListHelper){
        // The list is kept by reference, so later changes made through refresh(List) also change
        // the caller's list.
        conversations = cvsList;
        if(conversationListHelper != null){
            this.conversationListHelper = conversationListHelper;
        }
        // Each call builds a new adapter that replaces any earlier one. The helper passed here, or
        // the one kept from before, is handed to the new adapter.
        adapter = new EaseConversationAdapter(context, 0, conversations);
        adapter.setCvsListHelper(this.conversationListHelper);
        adapter.setPrimaryColor(primaryColor);
        adapter.setPrimarySize(primarySize);
        adapter.setSecondaryColor(secondaryColor);
        adapter.setSecondarySize(secondarySize);
        adapter.setTimeColor(timeColor);
        adapter.setTimeSize(timeSize);
        setAdapter(adapter);
    }

    public EMConversation getItem(int position){
        return adapter.getItem(position);
    }
    
    /**
     * refresh ui
     */
    public void refresh() {
        // If a refresh message is already queued, this call adds nothing: three calls in a row
        // before the handler runs give one notifyDataSetChanged.
        if (!handler.hasMessages(MSG_REFRESH_ADAPTER_DATA)) {
            handler.sendEmptyMessage(MSG_REFRESH_ADAPTER_DATA);
        }
    }
    
    
    /**
     * replace the data and refresh ui
     */
	public void refresh(List<EMConversation> cList) {
		// Clearing comes first, so cList must not be the same list object already held here, or it
		// would be emptied before being copied back.
		conversations.clear();
		conversations.addAll(cList);
		
        if (!handler.hasMessages(MSG_REFRESH_ADAPTER_DATA)) {
            handler.sendEmptyMessage(MSG_REFRESH_ADAPTER_DATA);
        }
        
	}

    public void filter(CharSequence str) {
        adapter.getFilter().filter(str);
    }

    /**
     * Created with no looper, so it runs on the looper of the thread that built this view. A
     * refresh that arrives before init finds adapter null, and the null check skips it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_REFRESH_ADAPTER_DATA:
                try {
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                }
                break;

            default:
                break;
            }
        }
    };

    public interface EaseConversationListHelper {
        /**
         * secondary text shown for an item
         */
        String onSetItemSecondaryText(EMMessage message);
    }

    public void setConversationListHelper(EaseConversationListHelper conversationListHelper) {
        // Only stores the helper; an adapter already built by init keeps the old one until init
        // runs again.
        this.conversationListHelper = conversationListHelper;
    }
}
