package com.squareup.leakcanary;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for LeakCanary's result service (a debug tool): the RefWatcher starts it with a leak's
 * HeapDump and MyAnalysisResult, and it hands them to onHeapAnalyzed on its worker thread.
 */
public abstract class AbstractAnalysisResultService extends IntentService {

    private static final String HEAP_DUMP_EXTRA = "heap_dump_extra";
    private static final String RESULT_EXTRA = "result_extra";

    static void sendResultToListener(Context context, Class<? extends AbstractAnalysisResultService> listenerServiceClass,
            HeapDump heapDump, MyAnalysisResult result) {
        Intent intent = new Intent(context, listenerServiceClass);
        intent.putExtra(HEAP_DUMP_EXTRA, heapDump);
        intent.putExtra(RESULT_EXTRA, result);
        context.startService(intent);
    }

    public AbstractAnalysisResultService() {
        super(AbstractAnalysisResultService.class.getName());
    }

    @Override
    protected final void onHandleIntent(Intent intent) {
        onHeapAnalyzed((HeapDump) intent.getSerializableExtra(HEAP_DUMP_EXTRA),
                (MyAnalysisResult) intent.getSerializableExtra(RESULT_EXTRA));
    }

    protected abstract void onHeapAnalyzed(HeapDump heapDump, MyAnalysisResult result);
}
