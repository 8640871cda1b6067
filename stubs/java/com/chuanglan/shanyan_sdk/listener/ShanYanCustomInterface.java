package com.chuanglan.shanyan_sdk.listener;

import android.content.Context;
import android.view.View;

/** Stand-in for the Shanyan SDK's click listener of a custom view on its auth page. */
public interface ShanYanCustomInterface {
    void onClick(Context context, View view);
}
