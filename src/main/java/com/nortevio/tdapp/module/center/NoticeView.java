/*
 * Contract the notice presenter calls: showNotices receives the requested type together with its
 * list, and showEmpty reports no content.
 */
package com.nortevio.tdapp.module.center;

import com.nortevio.mvp.framework.view.MvpView;
import com.nortevio.tdapp.module.center.model.Notice;

import java.util.ArrayList;

public interface NoticeView extends MvpView {

    void showEmpty();

    void showNotices(long type, ArrayList<Notice> list);
}
