/*
 * Contract for attaching, detaching and returning an Activity held by an implementer.
 */
package com.nortevio.appframework;

import android.app.Activity;

public interface ActivityHost {
    void attachActivity(Activity activity);
    void detachActivity(Activity activity);
    Activity getActivity();
}
