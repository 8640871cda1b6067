/*
 * Loads notices through NoticeModel and hands them to NoticeView on the Android main thread. The
 * requested type is passed along with the list so the view can tell which list the result belongs
 * to. A response with no data becomes an empty list.
 */
package com.nortevio.tdapp.module.center;

import com.nortevio.mvp.framework.presenter.ActivityPresenter;
import com.nortevio.retrofitadapter2.HttpResultObserver;
import com.nortevio.retrofitadapter2.exception.RetrofitException;
import com.nortevio.tdapp.http.data.FutureResult;
import com.nortevio.tdapp.module.center.model.Notice;
import com.nortevio.tdapp.module.center.model.NoticeData;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class NoticePresenter extends ActivityPresenter<NoticeModel, NoticeView> {

    public NoticePresenter(NoticeModel model, NoticeView view) {
        super(model, view);
    }

    public void onTabSelected(int position) {

    }

    public void loadNotices(String page, long type) {
        // observeOn moves the callbacks to the main thread, so view.showNotices can touch UI. The
        // repeated io subscribeOn has no further effect.
        model.fetchNotices(page, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpResultObserver() {
                    @Override
                    protected void onSuccess(Object futureResult) {
                        // HttpResultObserver is used raw, so the result arrives as Object and is
                        // cast to FutureResult here.
                        handleResult((FutureResult) futureResult);
                    }

                    @Override
                    protected void onFailed(RetrofitException futureResult) {
                        // Failures go only to the base observer. The view gets neither showNotices
                        // nor showEmpty from this path.
                        super.onFailed(futureResult);
                    }

                    protected void handleResult(FutureResult<NoticeData> result) {
                        // Missing data yields a new empty ArrayList, so the view receives a list
                        // rather than null. When data exists, its list field is passed through as
                        // is.
                        if (result.getData() == null) {
                            view.showNotices(type,new ArrayList<Notice>());
                        } else {
                            view.showNotices(type,result.getData().list);
                        }
                    }
                });
    }


}
