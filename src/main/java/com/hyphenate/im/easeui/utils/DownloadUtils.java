package com.hyphenate.im.easeui.utils;

import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.Locale;

/** Where chat attachments are kept on the device, and what kind of file a path holds. */
public class DownloadUtils {

    /** The file of this url in the "im" folder of the shared storage (named as the url's last segment). */
    public static String getLocalFilePath(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        File dir = new File(Environment.getExternalStorageDirectory(), "im");
        return new File(dir, TextUtils.isEmpty(name) ? String.valueOf(url.hashCode()) : name).getPath();
    }

    /** The extension, lower case ("pdf", "docx" ...), or "" where the name has none. */
    public static String getFileType(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }
}
