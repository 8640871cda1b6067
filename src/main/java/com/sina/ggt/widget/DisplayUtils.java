package com.sina.ggt.widget;

import com.nortevio.support.core.utils.DensityUtils;

/**
 * The widgets' name for the dp conversions of DensityUtils.
 */
public class DisplayUtils extends DensityUtils {
}
