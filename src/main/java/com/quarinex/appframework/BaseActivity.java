/*
 * Base activity that wires a title bar, a presenter and back handling around a fragment container.
 * Each setContentView call binds the ytx_title bar, runs initViews and then createPresenter, in
 * that order. The back key and the title's left action both go to BackPressHelper, which consults
 * the top fragment and this activity's shouldInterceptBack. A back stack listener compares the
 * entry count with lastStackSize to tell the top BaseFragment whether it surfaced by a pop, and
 * touch and key events reach that fragment's hooks before normal dispatch.
 */
package com.quarinex.appframework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.nortevio.mvp.framework.presenter.ActivityPresenter;
import com.nortevio.support.core.utils.AppStatusUtils;
import com.quarinex.appframework.widgets.YtxTitle;

public abstract class BaseActivity<T extends ActivityPresenter> extends AppCompatActivity implements BackPressHelper.BackInterceptable {

    protected T presenter;
    private BackPressHelper backPressHelper = new BackPressHelper(this);
    protected YtxTitle titleBar;
    /**
     * Back stack count seen at the last change; saved in onSaveInstanceState so pop detection
     * survives recreation.
     */
    private int lastStackSize;
    private boolean backgroundToastEnabled = true;

    public BackPressHelper getBackPressHelper() {
        return backPressHelper;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startAppService();
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                BaseFragment currentFragment = getCurrentFragment();
                int stackSize = getSupportFragmentManager().getBackStackEntryCount();
                // Example: 3 entries dropping to 2 gives popped true; 2 rising to 3 gives false.
                boolean popped = stackSize < lastStackSize;
                lastStackSize = stackSize;
                // With no BaseFragment on top, only lastStackSize is updated.
                if (currentFragment == null) return;

                currentFragment.onStackTop(popped);
            }
        });
    }

    protected void startAppService() {
        // Any exception from starting AppService is printed and swallowed so onCreate carries on.
        try {
            this.startService(new Intent(this, AppService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key so the system default never runs; all back presses
        // go through the helper.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backPressHelper.onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("stackSize", lastStackSize);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        lastStackSize = savedInstanceState.getInt("stackSize");
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        setupViews();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        setupViews();
    }

    private void setupViews() {
        // The presenter is created after initViews, so presenter is still null inside initViews.
        bindTitleBar();
        initViews();
        presenter = createPresenter();
    }

    protected void bindTitleBar() {
        titleBar = findTitleBar();
        if (titleBar == null) {
            return;
        }
        titleBar.setOnActionListener(new YtxTitle.ActionListener() {
            @Override
            public void onLeftAction() {
                onTitleLeftAction();
            }

            @Override
            public void onRightAction() {
                onTitleRightAction();
            }
        });
    }

    protected YtxTitle findTitleBar() {
        // The id is looked up by resource name at runtime; a view that is missing or is not a
        // YtxTitle yields null, and then no listener is set.
        View view = findViewById(getResources().getIdentifier("ytx_title", "id", getPackageName()));
        if (view != null && view instanceof YtxTitle) {
            return (YtxTitle) view;
        }
        return null;
    }

    protected abstract void initViews();

    protected void onTitleLeftAction() {
        backPressHelper.onBackPressed();
    }

    protected void onTitleRightAction() {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Toast only when this stop leaves the whole app out of the foreground and the flag is
        // enabled.
        if (!AppStatusUtils.isAppForeground(getApplicationContext()) && backgroundToastEnabled) {
            showToast(getString(R.string.app_is_on_background));
        }
    }

    private void showToast(String msg) {
        Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    protected void setBackgroundToastEnabled(boolean enabled) {
        backgroundToastEnabled = enabled;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected final void addFragment(BaseFragment fragment) {
        // Uses FragmentHelper's shared container id and replaces its current fragment, always
        // adding a back stack entry.
        FragmentHelper.addFragment(getSupportFragmentManager(), fragment, true);
    }

    protected final void addFragmentWithTag(BaseFragment fragment, String tag) {
        FragmentHelper.addFragmentWithTagAndFlag(getSupportFragmentManager(), fragment, tag, true);
    }

    protected BaseFragment getCurrentFragment() {
        // Null when the container is empty or holds a fragment that is not a BaseFragment.
        Fragment fragment = FragmentHelper.getTopFragment(getSupportFragmentManager());
        if (fragment instanceof BaseFragment) {
            return (BaseFragment) fragment;
        }
        return null;
    }

    /**
     * Skips the top fragment's veto, unlike onBackPressed, but the activity's own
     * shouldInterceptBack still applies when finishing; always returns true.
     */
    protected final boolean exitOnBack() {
        BackPressHelper.handleBackPress(this);
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The top BaseFragment may consume the event first; any exception thrown during dispatch
        // is swallowed and reported as unhandled.
        try {
            BaseFragment fragment = getCurrentFragment();
            if (fragment != null) {
                // 如果fragment拦截切直接return true
                if (fragment.handleDispatchTouchEvent(ev)) return true;
            }
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Key events reach the fragment here before onKeyDown, so a fragment returning true can
        // keep the back key from reaching the helper.
        BaseFragment fragment = getCurrentFragment();
        if (fragment != null) {
            if (fragment.handleDispatchKeyEvent(event)) return true;
        }
        return super.dispatchKeyEvent(event);
    }

    protected void hideKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public T createPresenter() {
        return null;
    }

    protected final View findView(@IdRes int id) {
        return findViewById(id);
    }

    @Override
    public boolean shouldInterceptBack() {
        return false;
    }
}
