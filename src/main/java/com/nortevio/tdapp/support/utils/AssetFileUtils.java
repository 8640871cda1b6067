/*
 * Copies a bundled asset image to a file and returns that file's path, and also takes the last
 * segment of a path. The copy goes to a folder named after the package on external storage when
 * that storage is mounted. Otherwise it goes to the app's internal files folder. The asset is
 * decoded as a bitmap and written back as PNG at quality 100, so the file holds re-encoded pixels
 * rather than the asset's original bytes.
 */
package com.nortevio.tdapp.support.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.nortevio.logutil.YtxLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetFileUtils {

    public static String copyAssetToStorage(Context context, String fileName) {
        String filePath = null;
        String dirPath = "";
        try {
            // The external folder is used only when storage reports mounted and its root exists;
            // otherwise the internal files folder is used, with the same file name.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    && Environment.getExternalStorageDirectory().exists()) {
                dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                        + context.getPackageName();
                filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                        + context.getPackageName() + File.separator + fileName;
            } else {
                dirPath = context.getFilesDir().getAbsolutePath();
                filePath = context.getFilesDir().getAbsolutePath() + File.separator + fileName;
            }
            InputStream in = null;
            FileOutputStream out = null;
            try {
                in = context.getAssets().open(fileName);
                File byteFileDir = new File(dirPath);
                byteFileDir.mkdirs();
                File imgFile = new File(filePath);
                // An existing file is left as it is, so a changed asset under the same name is not
                // written again.
                if (!imgFile.exists()) {
                    out = new FileOutputStream(imgFile);
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            } catch (IOException e) {
                YtxLog.errorWithTag("getFilePath", e.getMessage());
            } finally {
                try {
                    in.close();
                    if (out != null) {
                        out.close();
                    }
                } catch (Exception e) {
                    YtxLog.errorWithTagAndThrowable("getFilePath", "Copy file into sd card fail", e);
                    return filePath;
                }
            }
            YtxLog.debugWithTag("getFilePath", "Copy file into sd card:" + filePath);
        } catch (Exception e) {
            YtxLog.errorWithTagAndThrowable("getFilePath", "Copy file into sd card fail", e);
        }
        // The target path is returned even when opening, decoding or writing failed, because every
        // error here is only logged.
        return filePath;
    }

    public static String getFileName(String filePath) {
        String fileName = "--";
        try {
            // Takes the text after the last "/": "a/b/c.png" gives "c.png", a name without "/" is
            // returned whole, and null gives "--".
            fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
        } catch (Exception e) {
            fileName = "--";
        }
        return fileName;
    }
}
