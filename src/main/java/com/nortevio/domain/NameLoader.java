/*
 * Supplies the full map of name values for a context and environment name.
 */
package com.nortevio.domain;

import android.content.Context;

import java.util.Map;

public abstract class NameLoader {
    public abstract Map<NameKey, String> load(Context context, String environment);
}
