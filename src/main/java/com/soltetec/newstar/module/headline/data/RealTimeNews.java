package com.soltetec.newstar.module.headline.data;

/** One flash news line of HeadlineRealTime. */
public class RealTimeNews {
    public String id;
    public String content;
    public long showTime;
}
