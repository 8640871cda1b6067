package com.nortevio.ytxemotionkeyboard.utils;

/** The checks of {@link com.nortevio.ytxemotionkeyboard.util.StringUtils}, for callers that name this package. */
public class StringUtils extends com.nortevio.ytxemotionkeyboard.util.StringUtils {
}
