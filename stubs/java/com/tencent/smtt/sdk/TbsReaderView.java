package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Stand-in for the Tencent TBS document reader (com.tencent.smtt, not served; its engine renders
 * office and PDF files). preOpen accepts the document types the reader opens; openFile shows the
 * file: a text file's text, else the file's name and size, as the office and PDF rendering engine
 * is not rebuilt.
 */
public class TbsReaderView extends FrameLayout {
    private static final Set<String> TEXT = new HashSet<>(Arrays.asList("txt", "log", "csv", "json", "xml"));
    private static final Set<String> DOCUMENTS = new HashSet<>(Arrays.asList("pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx"));
    private static final int MAX_TEXT = 256 * 1024;

    public interface ReaderCallback {
        void onCallBackAction(Integer actionType, Object args, Object result);
    }

    public TbsReaderView(Context context, ReaderCallback callback) {
        super(context);
    }

    public boolean preOpen(String fileType, boolean isFromCache) {
        String type = fileType == null ? "" : fileType.toLowerCase(Locale.ROOT);
        return TEXT.contains(type) || DOCUMENTS.contains(type);
    }

    /** bundle: filePath, the file to show, and tempPath. */
    public void openFile(Bundle bundle) {
        File file = new File(bundle.getString("filePath", ""));
        String name = file.getName();
        String type = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        TextView text = new TextView(getContext());
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setTextSize(15);
        try {
            if (TEXT.contains(type)) {
                byte[] bytes = Files.readAllBytes(file.toPath());
                text.setText(new String(bytes, 0, Math.min(bytes.length, MAX_TEXT), StandardCharsets.UTF_8));
            } else {
                text.setText(name + "\n" + Math.max(1, file.length() / 1024) + " KB");
            }
        } catch (IOException e) {
            text.setText(name + "\n" + e.getMessage());
        }
        ScrollView scroll = new ScrollView(getContext());
        scroll.addView(text);
        removeAllViews();
        addView(scroll);
    }

    public void onStop() {
        removeAllViews();
    }
}
