package com.nortevio.tdapp.module.contract.detail.warning;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Click listener that finishes the owning WarningActivity held in this$0.
 */
@NBSInstrumented
class WarningActivity$1 implements View.OnClickListener {
    final WarningActivity this$0;

    WarningActivity$1(WarningActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The enter and exit calls bracket the click work, and tracking runs after it.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        this.this$0.finish();
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
