/*
 * Base class for emotion panel fragments. newFragment creates an instance reflectively from its
 * class and attaches the given bundle. onViewCreated copies the arguments into args and then calls
 * the subclass's initView, so subclasses build their views and read arguments there. The lifecycle
 * overrides also forward events to the Sensors analytics helper.
 */
package com.nortevio.ytxemotionkeyboard.emotioninput;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public abstract class BaseEmotionFragment extends Fragment{

    protected Bundle args;

    /**
     * The class needs an accessible no-argument constructor; the result is cast unchecked to
     * whatever type T the caller's variable declares.
     */
    public static <T extends Fragment> T newFragment(Class clz, Bundle args) {
        Fragment ins = null;
        try {
            ins = (Fragment) clz.newInstance();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        ins.setArguments(args);
        return (T) ins;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // args is set before initView so subclasses can read it there; it is null when the
        // fragment was created with null arguments.
        this.args = getArguments();
        initView(view);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    /**  是否是 横向模式*/
    protected boolean isLandscape(){
        // Reads the current configuration each time, so the answer follows the orientation the
        // fragment was created in.
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
    protected abstract void initView(View view);

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

}
