package com.nortevio.tdapp.support.utils;

import android.content.Context;
import android.text.TextUtils;

import fc.multi.channel.library.ChannelReader;

/** Values of this installation. */
public class AppUtil {

    /** The numeric channel that the package was built for; 0 where it carries none. */
    public static int getChannel(Context context) {
        String channel = ChannelReader.getChannel(context);
        if (TextUtils.isEmpty(channel)) {
            return 0;
        }
        try {
            return Integer.parseInt(channel.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
