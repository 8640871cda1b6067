package com.nortevio.tdapp.http.data;

/**
 * One T+D contract's long/short direction of a day as TdApi.getDirection answers it: the votes for
 * each side and the day (yyyy-MM-dd).
 */
public class DirectionData {
    public String name;
    public int longCount;
    public int shortCount;
    public String date;
}
