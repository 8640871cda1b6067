/*
 * Android file helpers: they resolve a Uri to a filesystem path, save a scaled JPEG copy of an
 * image into the cache directory, make sure a directory exists and format a byte count.
 * saveCroppedImage relies on getFilePath to find the source file before decoding it through
 * ClipViewLayout. getFormattedSize feeds formatSize.
 */
package com.nortevio.tdapp.module.wode.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.nortevio.tdapp.module.wode.view.ClipViewLayout;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;

public class FileUtils {

    /**
     * A Uri with no scheme or a file scheme returns its raw path, and a content Uri returns the
     * MediaStore DATA column of the first row. A null Uri, any other scheme, an empty cursor or a
     * missing column returns null.
     */
    public static String getFilePath(Context context, Uri uri){
        if(uri == null){
            return null;
        }
        String data = null;
        final String scheme = uri.getScheme();
        if (scheme == null)
            data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(scheme))
            data = uri.getPath();
        else if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(scheme))
        {
            final Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
            if (null != cursor)
            {
                if (cursor.moveToFirst())
                {
                    final int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1)
                        data = cursor.getString(index);
                }
                cursor.close();
            }
        }
        return data;
    }

    /**
     * Passes 720 and 1280 to decodeBitmap and writes JPEG at quality 90 to a timestamped file in
     * the cache dir. An IOException returns null.
     */
    public static Uri saveCroppedImage(Context context, Uri uri) {
        Uri outputUri = null;
        OutputStream outputStream = null;
        try {
            String filePath = getFilePath(context, uri);
            Bitmap bitmap = ClipViewLayout.decodeBitmap(filePath, 720, 1280);
            String fileName = "cropped_" + System.currentTimeMillis() + ".jpg";
            File outputFile = new File(context.getCacheDir(), fileName);
            outputUri = Uri.fromFile(outputFile);
            outputStream = context.getContentResolver().openOutputStream(outputUri);
            if (outputStream != null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            outputUri = null;
        } finally {
            // Closing in finally releases the stream even when opening or compressing throws. A
            // failure to close is only logged.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return outputUri;
    }
    /**
     * 保证指定的目录存在
     *
     * @param dirPath 要检查的目录
     * @return dirPath
     */
    public static String ensureDirectory(String dirPath) {
        // Null and empty paths return an empty string without touching the file system. Any other
        // path is returned unchanged whether or not mkdirs succeeds.
        if (TextUtils.isEmpty(dirPath)) {
            return "";
        }
        File file = new File(dirPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return dirPath;
    }

    /**
     * Divides by 1024 at each step and returns the first unit whose next-larger value is below 1,
     * rounded half up to a whole number. For example, 1,572,864 bytes is 1.5 MB and shows as
     * "2MB", while 500 bytes is about 0.49 KB and shows as "0KB".
     */
    private static String formatSize(double length) {
        if (length <= 0) {
            return "0KB";
        }
        double mod = 1024;
        // kb
        double kiloBytes = length / mod;
        // mb
        double megaBytes = kiloBytes / mod;
        if (megaBytes < 1) {
            // Double.toString gives BigDecimal the short decimal form of the double rather than
            // its exact binary expansion.
            return new BigDecimal(Double.toString(kiloBytes)).setScale(0, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        // gb
        double gigaBytes = megaBytes / mod;
        if (gigaBytes < 1) {
            return new BigDecimal(Double.toString(megaBytes)).setScale(0, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        // tb
        double teraBytes = gigaBytes / mod;
        if (teraBytes < 1) {
            return new BigDecimal(Double.toString(gigaBytes)).setScale(0, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        }
        return new BigDecimal(teraBytes).setScale(0, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
    }


     /**
     * 对文件大小进行格式化
     *
     * @param file 文件
     * @param rest 文件比file小的字节差
     * @return 格式化大小，使用kb,mb,gb不停的试
     */
    public static String getFormattedSize(File file, long rest) throws Exception {
        // A rest equal to or larger than the file length gives zero or less, which formats as
        // "0KB".
        long fileSize = file.length() - rest; // 用字节
        return formatSize(fileSize);
    }
}
