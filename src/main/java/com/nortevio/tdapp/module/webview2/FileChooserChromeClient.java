/*
 * A WebChromeClient that forwards WebView file-chooser requests to a FileChooserCallback. The
 * callback receives the WebView's ValueCallback and is left to deliver the chosen files. With no
 * listener, neither request is handled.
 */
package com.nortevio.tdapp.module.webview2;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class FileChooserChromeClient extends WebChromeClient {

    private FileChooserCallback listener;

    public FileChooserChromeClient(FileChooserCallback fileChooserCallback) {
        this.listener = fileChooserCallback;
    }

    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        if (listener != null) {
            listener.handleFileChooser(uploadFile);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Returning true tells WebView the listener now owns filePathCallback and must invoke it.
        // Returning false leaves the request unhandled.
        if (listener != null) {
            listener.handleMultiFileChooser(filePathCallback);
            return true;
        }
        return false;
    }
}
