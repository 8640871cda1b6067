/*
 * Base fragment that creates its presenter in onCreate after the beforeCreatePresenter hook and
 * binds an optional ytx_title bar once the view exists. It pauses or resumes the presenter when
 * the fragment is hidden or shown or its user-visible hint changes, and lifecycle callbacks also
 * report to the SensorsData auto-track helper. The remaining methods are hooks BaseActivity calls
 * while this is the top fragment: key and touch dispatch, and onStackTop after back stack changes.
 */
package com.quarinex.appframework;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.nortevio.mvp.framework.presenter.FragmentPresenter;
import com.nortevio.mvp.framework.view.MvpView;
import com.quarinex.appframework.widgets.YtxTitle;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public abstract class BaseFragment<T extends FragmentPresenter> extends Fragment implements MvpView {

    protected T presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hook runs before createPresenter with the same saved state bundle, which may be
        // null.
        beforeCreatePresenter(savedInstanceState);
        presenter = createPresenter();
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupYtxTitle(view);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    /**
     * 子类可重写此方法以初始化ytx title
     */
    public void setupYtxTitle(View view) {
        YtxTitle ytxTitle = initYtxTitle(view);
        if (ytxTitle == null) {
            return;
        }
        ytxTitle.setOnActionListener(new YtxTitle.ActionListener() {
            @Override
            public void onLeftAction() {
                handleTitleLeftAction();
            }

            @Override
            public void onRightAction() {
                handleTitleRightAction();
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only an attached fragment with a presenter is affected: hidden true pauses it, false
        // resumes it.
        if (isAdded() && presenter != null) {
            if (hidden) {
                presenter.onPause();
            } else {
                presenter.onResume();
            }
        }
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Same guard as onHiddenChanged, with visible mapping to resume and invisible to pause.
        if (isAdded() && presenter != null) {
            if (isVisibleToUser) {
                presenter.onResume();
            } else {
                presenter.onPause();
            }
        }
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    protected YtxTitle initYtxTitle(View fragmentRoot) {
        // Needs an attached activity for the package name; the id is resolved by name, and a
        // missing or non-YtxTitle view gives null.
        View view = fragmentRoot.findViewById(getResources().getIdentifier("ytx_title", "id", getActivity().getPackageName()));
        if (view != null && view instanceof YtxTitle) {
            return (YtxTitle) view;
        }
        return null;
    }

    protected void handleTitleLeftAction() {
        handleBack();
    }

    protected void handleTitleRightAction() {

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public boolean handleBack() {
        // Skips any fragment veto: pops the back stack when it holds two or more entries,
        // otherwise finishes the activity unless the activity intercepts; always returns true.
        BackPressHelper.handleBackPress(getActivity());
        return true;
    }

    protected void hideSoftKeyboard() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (activity.getCurrentFocus() != null) {
            // Returns early when detached; the keyboard is hidden only if some view in the
            // activity has focus.
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public String getName() {
        // Class name followed by the instance hash code, e.g. class com.x.HomeFragment with hash
        // 12345 gives com.x.HomeFragment12345.
        return getClass().getName() + hashCode();
    }

    /**
     * 在onCreate中创建presenter之前调用
     */
    protected void beforeCreatePresenter(Bundle savedInstanceState) {
    }

    public T createPresenter() {
        // Default returns null, in which case the visibility handlers leave the presenter alone.
        return null;
    }

    /**
     * 用于在页面可见时分发dispatchKeyEvent
     */
    public boolean handleDispatchKeyEvent(KeyEvent event) {
        // Called by BaseActivity.dispatchKeyEvent only while this is the top BaseFragment in the
        // container; true stops further dispatch.
        return false;
    }

    /**
     * 用于在页面可见时分发dispatchTouchEvent
     */
    public boolean handleDispatchTouchEvent(MotionEvent ev) {
        // Same contract for touch events; true makes BaseActivity report the event handled without
        // normal dispatch.
        return false;
    }

    /**
     * 在返回栈中的fragment是否晚于当前页面出栈, 可用于检测是否当前页面应该检测更新
     *
     * @param isPopframe true: 表示有更后的fragment出栈了, 当前页面重新可见
     *                   false: 切换到更新的页面,并且没有退出
     */
    public void onStackTop(boolean isPopframe) {

    }
}
