/* Stand-in for ExoPlayer 2.x (not served): the helpers the player code calls. */
package com.google.android.exoplayer2.util;

import android.net.Uri;
import android.os.Build;

import com.google.android.exoplayer2.C;

import java.util.Formatter;
import java.util.Locale;

public final class Util {
    public static final int SDK_INT = Build.VERSION.SDK_INT;

    public static int inferContentType(Uri uri) {
        String path = uri.getPath();
        return path == null ? C.TYPE_OTHER : inferContentType(path);
    }

    public static int inferContentType(String fileName) {
        String name = fileName.toLowerCase(Locale.ROOT);
        if (name.endsWith(".mpd")) {
            return C.TYPE_DASH;
        } else if (name.endsWith(".m3u8")) {
            return C.TYPE_HLS;
        } else if (name.endsWith(".ism") || name.endsWith(".isml") || name.matches(".*\\.ism(l)?/manifest(\\(.+\\))?")) {
            return C.TYPE_SS;
        }
        return C.TYPE_OTHER;
    }

    /** Like 1:05 or 1:02:03; an unknown time shows as 0:00. */
    public static String getStringForTime(StringBuilder builder, Formatter formatter, long timeMs) {
        if (timeMs == C.TIME_UNSET) {
            timeMs = 0;
        }
        long totalSeconds = (timeMs + 500) / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        builder.setLength(0);
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : formatter.format("%02d:%02d", minutes, seconds).toString();
    }

    private Util() {
    }
}
