/*
 * Holds process-wide chart settings in static fields and brackets the chart's lifetime: onEnter
 * creates one named thread handler and two named schedulers, and onExit destroys the same three
 * names.
 */
package com.nortevio.chart.config;

import com.nortevio.chart.rxSupport.SchedulerExecutorManager;
import com.nortevio.chart.util.ThreadHandlerManager;

import java.util.ArrayList;
import java.util.List;

public class ChartConfig {

    /**
     * Read only in the ChartQuoteDataProvider constructor, so a change affects providers created
     * afterwards, not ones already cached.
     */
    private static boolean useSchedule = false;
    private static List<String> hideVolumeMarket = new ArrayList<>();

    public static boolean isUseSchedule() {
        return useSchedule;
    }

    public static void setUseSchedule(boolean useSchedule) {
        ChartConfig.useSchedule = useSchedule;
    }

    public static List<String> getHideVolumeMarket() {
        return hideVolumeMarket;
    }

    public static void setHideVolumeMarket(List<String> hideVolumeMarket) {
        // Replaces the shared reference; the getter hands back that same list, so a caller that
        // adds to it changes the setting for every reader.
        ChartConfig.hideVolumeMarket = hideVolumeMarket;
    }

    public static void onEnter() {
        ThreadHandlerManager.createThreadHandler("chart_adapter_handler");
        SchedulerExecutorManager.createScheduler("avg_memory_cache_scheduler");
        SchedulerExecutorManager.createScheduler("kline_memory_cache_scheduler");
    }

    public static void onExit() {
        ThreadHandlerManager.destroyThreadHandler("chart_adapter_handler");
        SchedulerExecutorManager.destroyScheduler("avg_memory_cache_scheduler");
        SchedulerExecutorManager.destroyScheduler("kline_memory_cache_scheduler");
    }
}
