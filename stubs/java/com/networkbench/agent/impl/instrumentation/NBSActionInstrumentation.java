package com.networkbench.agent.impl.instrumentation;

import android.view.View;

/**
 * Stand-in for the Tingyun APM agent (not served): the hooks that its bytecode plugin put around
 * click, item-click and page-selected handlers. They measure nothing here.
 */
public final class NBSActionInstrumentation {

    private NBSActionInstrumentation() {
    }

    public static void onClickEventEnter(View view, Object listener) {
    }

    public static void onClickEventExit() {
    }

    public static void onItemClickEnter(View view, int position, Object listener) {
    }

    public static void onItemClickExit() {
    }

    public static void onPageSelectedEnter(int position, Object listener) {
    }

    public static void onPageSelectedExit() {
    }
}
