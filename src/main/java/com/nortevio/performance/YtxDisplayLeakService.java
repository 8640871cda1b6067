/*
 * Receives finished heap analyses from the leak library, renders each result as text, logs it, and
 * then appends the same text to a single file in the external storage root. Every report is added
 * after the earlier ones, so the file keeps growing across runs.
 */
package com.nortevio.performance;

import android.os.Environment;

import com.nortevio.logutil.YtxLog;
import com.squareup.leakcanary.AbstractAnalysisResultService;
import com.squareup.leakcanary.HeapDump;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.MyAnalysisResult;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Logs leak analysis results and appends them to a file on external storage
 */
public class YtxDisplayLeakService extends AbstractAnalysisResultService {

    private List<String> leakIgnoreList;

    @Override protected final void onHeapAnalyzed(HeapDump heapDump, MyAnalysisResult result) {
        String leakInfo = LeakCanary.leakInfo(this, heapDump, result, true);
        // Reports under 4000 characters go out in one log call. Longer ones are split on newlines
        // so that each log call carries one line and no single entry gets too large.
        if (leakInfo.length() < 4000) {
            YtxLog.debugWithTag("LeakCanary", leakInfo);
        } else {
            String[] logs = leakInfo.split("\n");
            for (String log : logs) {
                YtxLog.debugWithTag("LeakCanary", log);
            }
        }
        writeLeakLog(heapDump, result, leakInfo);
    }

    protected void writeLeakLog(HeapDump heapDump, MyAnalysisResult result, String leakInfo) {
        // The trailing newline keeps consecutive reports apart, because the file is opened in
        // append mode and earlier reports stay in it.
        leakInfo += "\n";
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(
                new FileOutputStream(new File(Environment.getExternalStorageDirectory()+File.separator+"LeakCanaryLogs.txt"), true));
            bos.write(leakInfo.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    // flush runs before close. The inner finally still attempts close if flush
                    // throws, and an IOException from either call is printed only.
                    try {
                        bos.flush();
                    } finally {
                        bos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
