/*
 * Runs one image pick from start to finish. onCreate opens the system picker, and onActivityResult
 * copies the chosen content into a new cache file through copyToCache and returns that file's
 * path. The activity finishes in every case.
 */
package com.nortevio.image.file.selector;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks one picture for a page's file input: the system's image picker chooses it, it is copied
 * into the app's cache, and its path goes back under "upload_result". Cancelling, or a picture
 * that can't be read, gives RESULT_CANCELED.
 */
public class ImageFileActivity extends Activity {

    public static final String KEY_RESULT = "upload_result";
    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation, so an activity recreated while the picker is open does not open
        // a second one; the result still comes to onActivityResult.
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(pick, REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String path = null;
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null && data.getData() != null) {
            path = copyToCache(data.getData());
        }
        if (path == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(KEY_RESULT, path));
        }
        finish();
    }

    private String copyToCache(Uri uri) {
        // The timestamp gives each pick a new name; the .jpg suffix is used whatever the image's
        // type.
        File file = new File(getCacheDir(), "upload_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            // The resolver can give null for a uri, and that counts as an unreadable picture.
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}
