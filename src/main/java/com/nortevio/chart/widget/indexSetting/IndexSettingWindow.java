/*
 * Full-width popup hosting an IndexSettingBaseAdapter's view. The constructor refreshes the
 * adapter's values from config, moves its view into this window and registers as observer. A
 * confirm or cancel from the adapter unregisters and dismisses the window. showAtLocation(View)
 * places the popup at the parent's top-left and stretches it to the screen bottom.
 */
package com.nortevio.chart.widget.indexSetting;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.nortevio.chart.util.DeviceUtil;
import com.nortevio.chart.widget.indexSetting.adapter.IndexSettingBaseAdapter;
import com.nortevio.logutil.YtxLog;

public class IndexSettingWindow extends PopupWindow implements IndexSettingBaseAdapter.IndexSettingObserver {
    private static final String TAG = "IndexSettingWindow";
    private Context context;

    @Override
    public void onConfirmClicked(IndexSettingBaseAdapter rsb){
        // Unregistering before dismiss stops this closed window from getting further
        // notifications.
        rsb.unregisterObserver(this);
        dismiss();
    }

    @Override
    public void onCancelClicked(IndexSettingBaseAdapter rsb){
        rsb.unregisterObserver(this);
        dismiss();
    }

    public IndexSettingWindow(Context context, IndexSettingBaseAdapter baseAdapter){
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.context = context;

        baseAdapter.updateIndexValuesFromConfig(); // 从配置更新指标值

        View contentView = baseAdapter.getView();
        // The adapter's view may still belong to an earlier popup's container, and a view that has
        // a parent cannot be added to another one.
        removeFromParen(contentView);
        setContentView(contentView);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        baseAdapter.registerObserver(this);

    }

    private void removeFromParen(View contentView){
        try{
            if(contentView.getParent()!=null){
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
        }catch (Exception e){
            // A failed detach is only logged; the view is still set as content.
            YtxLog.errorWithThrowable(TAG,e);
        }
    }


    public void showAtLocation(View parent){

        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
        // 缺少实体返回键或主页键时，底部留出导航栏的空间
        if (!hasBackKey || !hasHomeKey){
            this.getContentView().setPadding(0,0,0,(int) DeviceUtil.dp2px(context.getResources(), 48));
        }

        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point screenSize = new Point();
        display.getSize(screenSize);
        int screenHeight = screenSize.y;
        int[] location = new int[2];
        parent.getLocationOnScreen(location); // parent绝对位置
        // Height starts as WRAP_CONTENT (-2), so the first call sets it to the space below the
        // parent's top. With a 1920px screen and the parent at y 800, it becomes 1120.
        if (this.getHeight() < screenHeight - location[1]){
            this.setHeight(screenHeight - location[1]);
        }
        // NO_GRAVITY makes the coordinates the popup's top-left corner, here the parent's own
        // screen position.
        showAtLocation(parent, Gravity.NO_GRAVITY, location[0], location[1]);
    }
}
