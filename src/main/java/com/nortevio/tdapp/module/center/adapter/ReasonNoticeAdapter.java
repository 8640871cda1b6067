/*
 * Binds rows that show a notice's title, content and time, plus a reason line taken from the
 * "remark" key of the notice's JSON payload. The reason line is hidden when no reason was found.
 */
package com.nortevio.tdapp.module.center.adapter;

import android.text.TextUtils;

import com.nortevio.tdapp.R;
import com.nortevio.tdapp.module.center.model.Notice;
import com.nortevio.tdapp.support.utils.DateUtil2;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;

import org.json.JSONObject;

public class ReasonNoticeAdapter extends BaseQuickAdapter<Notice, BaseViewHolder> {

    public ReasonNoticeAdapter() {
        super(R.layout.item_common_note_detail, new ArrayList<Notice>());
    }


    @Override
    protected void convert(BaseViewHolder helper, Notice item) {
        bindReasonNotice(helper, item);
    }

    protected void bindReasonNotice(BaseViewHolder helper, Notice item) {
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_content, item.getContent());
        helper.setText(R.id.tv_time, DateUtil2.formatWithPattern(item.createTime, "MM-dd HH:mm"));
        String reason = null;
        try {
            JSONObject jsonObject = new JSONObject(item.payload);
            // A payload without "remark" gives "" from optString. A payload that fails to parse
            // leaves reason null after the stack trace is printed.
            reason = jsonObject.optString("remark");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The text is always set with the label prefix, so a null reason would read as "null". The
        // next line hides it in that case.
        helper.setText(R.id.tv_sub_content, "理由：" + reason);
        // For example, {"remark":"x"} shows the prefix followed by x. Both {} and an unparseable
        // payload hide the line.
        helper.setVisible(R.id.tv_sub_content, !TextUtils.isEmpty(reason));
        helper.addOnClickListener(R.id.rl_root_view);
    }
}
