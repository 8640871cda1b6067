/*
 * Reads a whole file from the app's bundled assets into a string through the asset manager. It
 * logs and returns null when opening or reading fails, and a Guava Closer owns the reader so it is
 * closed on both the success and failure paths.
 */
package com.nortevio.support.core.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import androidx.annotation.Nullable;

import com.google.common.io.CharStreams;
import com.google.common.io.Closer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetUtils {
    private static final String TAG = "i";

    @Nullable
    public static String readAsset(Context context, String filename) {
        Closer closer = Closer.create();

        try {
            AssetManager assets = context.getAssets();
            InputStream inputStream = assets.open(filename);
            // Only the reader is registered; closing it also closes the asset stream beneath it.
            // Characters are decoded with the platform default charset.
            return CharStreams.toString(closer.register(new InputStreamReader(inputStream)));
        } catch (Exception e) {
            Log.e(TAG, "load configuration " + filename + " error ", e);
            return null;
        } finally {
            try {
                // This runs after the return value is computed, so a close failure is only logged
                // and does not change the result.
                closer.close();
            } catch (IOException e) {
                Log.e(TAG, "load configuration " + filename + " error ", e);
            }
        }
    }
}
