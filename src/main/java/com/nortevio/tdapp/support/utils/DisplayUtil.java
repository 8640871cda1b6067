package com.nortevio.tdapp.support.utils;

import com.nortevio.support.core.utils.ScreenUtils;

/**
 * The name under which the app's screens use ScreenUtils (getScreenSize).
 */
public class DisplayUtil extends ScreenUtils {
}
