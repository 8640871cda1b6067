/*
 * Binds each notice row in item_common_note_detail: title, content, and the creation time
 * formatted as "MM-dd HH:mm". The row root is registered for clicks.
 */
package com.nortevio.tdapp.module.center.adapter;

import com.nortevio.tdapp.R;
import com.nortevio.tdapp.module.center.model.Notice;
import com.nortevio.tdapp.support.utils.DateUtil2;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;

public class NoticeAdapter extends BaseQuickAdapter<Notice,BaseViewHolder> {
    public NoticeAdapter() {
        super(R.layout.item_common_note_detail,new ArrayList<Notice>());
    }

    @Override
    protected void convert(BaseViewHolder helper, Notice item) {
            bindNotice(helper,item);
    }

    protected void bindNotice(BaseViewHolder helper, Notice item) {
        helper.setText(R.id.tv_title,item.getTitle());
        helper.setText(R.id.tv_content,item.getContent());
        helper.setText(R.id.tv_time, DateUtil2.formatWithPattern(item.createTime,"MM-dd HH:mm"));
        // Registering rl_root_view as a child-click target means row taps reach BaseQuickAdapter's
        // item-child click listener, not its item click listener.
        helper.addOnClickListener(R.id.rl_root_view);
    }
}
