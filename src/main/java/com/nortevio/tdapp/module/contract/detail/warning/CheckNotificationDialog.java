/*
 * Shows a centred prompt about notification settings with two buttons: one stores a persistent
 * "ignored" flag through CacheUtils and closes, the other calls
 * NotificationUtils.openNotificationSettings and closes. The static hasIgnored and setHasIgnored
 * read and write the same cached key, so a caller can check the flag before showing the prompt
 * again.
 */
package com.nortevio.tdapp.module.contract.detail.warning;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.nortevio.support.core.utils.CacheUtils;
import com.nortevio.tdapp.R;
import com.nortevio.tdapp.support.utils.DisplayUtil;
import com.nortevio.tdapp.support.utils.NotificationUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class CheckNotificationDialog extends AlertDialog {

  private static final String KEY_HAS_IGNORED = "key_has_ignored";

  /**
   * Protected, so only same-package code or subclasses can create it.
   */
  protected CheckNotificationDialog(Context context) {
    super(context);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_check_notification);
    setCanceledOnTouchOutside(true);

    Window window = getWindow();
    WindowManager.LayoutParams params =  getWindow().getAttributes();
    // The width is 80% of the first value DisplayUtil reports for the screen, truncated by the int
    // cast, so 1080 gives 864; the height is left as the window already had it.
    params.width = (int) (DisplayUtil.getScreenSize(getContext()).first*0.8);
    window.setGravity(Gravity.CENTER);
    window.setAttributes(params);
    findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
      @Override
      @SensorsDataInstrumented
      public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Only this button stores the flag; the settings button below closes without it, so
        // hasIgnored stays false for a user who went to settings.
        setHasIgnored(getContext());
        dismiss();
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
      }
    });
    findViewById(R.id.btn_jump).setOnClickListener(new View.OnClickListener() {
      @Override
      @SensorsDataInstrumented
      public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        NotificationUtils.openNotificationSettings(getContext());
        dismiss();
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
      }
    });
  }

  /**
   * Returns false until setHasIgnored has stored true under the shared key.
   */
  public static boolean hasIgnored(Context context) {
    return (boolean) CacheUtils.get(context, KEY_HAS_IGNORED, false);
  }

  public static void setHasIgnored(Context context) {
    CacheUtils.put(context, KEY_HAS_IGNORED, true);
  }
}
