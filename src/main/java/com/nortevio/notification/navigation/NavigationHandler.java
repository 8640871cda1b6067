package com.nortevio.notification.navigation;

import android.content.Context;
import android.content.Intent;

import com.nortevio.notification.launch.LaunchRequest;
import com.nortevio.notification.launch.LaunchResolver;

/**
 * Turns an incoming Intent into the chain of Intents to start: the subclass builds the Navigation,
 * LaunchResolver flattens it into Intents.
 */
public abstract class NavigationHandler extends LaunchResolver {

    public abstract Navigation createNavigation(Context context, Intent intent);

    @Override
    public LaunchRequest createRequest(Context context, Intent intent) {
        return createNavigation(context, intent);
    }

    public Intent[] resolveNavigation(Context context, Intent intent) {
        return resolveIntents(context, intent);
    }
}
