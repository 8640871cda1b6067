/*
 * Binds the fragment's seven view fields to views found by id in the inflated layout, and unbind
 * sets them back to null so the fragment no longer references them.
 */
package com.soltetec.newstar.module.live.comments;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soltetec.newstar.module.live.R;
import com.soltetec.newstar.module.live.support.TouchLocationLinearLayout;
import com.sina.ggt.widget.CustomSmartRefreshLayout;
import com.sina.ggt.widget.ProgressContent;

public class HorCommentsFragment_ViewBinding implements Unbinder {
    private HorCommentsFragment target;

    @UiThread
    public HorCommentsFragment_ViewBinding(HorCommentsFragment target, View source) {
        this.target = target;

        // Each findRequired call fails with an error naming the field when the id is not found or,
        // for the typed lookups, when the view is of another class.
        target.comments = Utils.findRequiredViewAsType(source, R.id.rv_comments, "field 'comments'", RecyclerView.class);
        target.root = Utils.findRequiredViewAsType(source, R.id.ll_root_container, "field 'root'", TouchLocationLinearLayout.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", CustomSmartRefreshLayout.class);
        target.liveKeyboardContainer = Utils.findRequiredViewAsType(source, R.id.fl_live_keyboard_container, "field 'liveKeyboardContainer'", FrameLayout.class);
        target.progressContent = Utils.findRequiredViewAsType(source, R.id.progress_content, "field 'progressContent'", ProgressContent.class);
        // vTopGap and bottomInputLayout are looked up as plain View, so no type check is made for
        // them.
        target.vTopGap = Utils.findRequiredView(source, R.id.v_top_gap, "field 'vTopGap'");
        target.bottomInputLayout = Utils.findRequiredView(source, R.id.ll_bottom_input_layout, "field 'bottomInputLayout'");
    }

    @Override
    @CallSuper
    public void unbind() {
        HorCommentsFragment target = this.target;
        // The first unbind clears target before nulling the fields, so a second call finds null
        // and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.comments = null;
        target.root = null;
        target.refreshLayout = null;
        target.liveKeyboardContainer = null;
        target.progressContent = null;
        target.vTopGap = null;
        target.bottomInputLayout = null;
    }
}
