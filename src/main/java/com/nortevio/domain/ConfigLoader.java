/*
 * Supplies the full config map for a context and environment name.
 */
package com.nortevio.domain;

import android.content.Context;

import java.util.Map;

public abstract class ConfigLoader {
    public abstract Map<ConfigKey, String> load(Context context, String environment);
}
