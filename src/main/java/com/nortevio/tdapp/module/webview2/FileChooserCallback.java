/*
 * Receives file-chooser requests forwarded from FileChooserChromeClient. A single-Uri callback
 * comes from the openFileChooser path and a Uri-array callback comes from onShowFileChooser.
 */
package com.nortevio.tdapp.module.webview2;

import android.net.Uri;
import android.webkit.ValueCallback;

public interface FileChooserCallback {
    void handleFileChooser(ValueCallback<Uri> uploadFile);
    void handleMultiFileChooser(ValueCallback<Uri[]> uploadFiles);
}
