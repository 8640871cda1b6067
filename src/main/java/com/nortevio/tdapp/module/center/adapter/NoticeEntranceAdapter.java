/*
 * Binds notice-entrance rows. The icon and title come from the notice's notification type, and the
 * time is formatted "MM-dd HH:mm". The content line comes from the "content" key of the notice's
 * JSON payload.
 */
package com.nortevio.tdapp.module.center.adapter;

import android.content.Context;

import com.nortevio.tdapp.R;
import com.nortevio.tdapp.module.center.model.Notice;
import com.nortevio.tdapp.support.utils.DateUtil2;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;

import org.json.JSONObject;

public class NoticeEntranceAdapter extends BaseQuickAdapter<Notice,BaseViewHolder> {

    public NoticeEntranceAdapter() {
        super(R.layout.item_note_entrance,new ArrayList());
    }

    @Override
    protected void convert(BaseViewHolder helper, Notice item) {
        bindEntrance(helper,item);
    }

    protected void bindEntrance(BaseViewHolder helper, Notice item) {
        Context context = helper.itemView.getContext();
        helper.setImageResource(R.id.iv_icon, item.getNotificationType().getIcon());
        helper.setText(R.id.tv_title, item.getNotificationType().getTitle());
        helper.setText(R.id.tv_time, DateUtil2.formatWithPattern(item.createTime, "MM-dd HH:mm"));
        JSONObject jsonObject = null;
        try {
            // If the payload fails to parse, the stack trace is printed and jsonObject stays null,
            // so the content line is "". For example, {"content":"hi"} shows hi. A payload without
            // that key also shows "", because optString returns "" for a missing key.
            jsonObject = new JSONObject(item.payload);
        } catch (Exception e) {
            e.printStackTrace();
        }
        helper.setText(R.id.tv_content, jsonObject != null ? jsonObject.optString("content") : "");
        helper.addOnClickListener(R.id.rl_root_view);
    }
}
