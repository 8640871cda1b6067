// Stand-in for the fdzq quote SDK's helpers (the SDK can't be had): minutes of a minute answer
// as bars, each with the day's volume up to it.
package com.fdzq.socketprovider;

import com.fdzq.app.stock.protobuf.quote.Service;
import com.fdzq.data.FdzqQuotation;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class FdzqUtils {
    private static final TimeZone CHINA = TimeZone.getTimeZone("Asia/Shanghai");

    public static List<FdzqQuotation> handleMinResponse(Service.ResponseMin resp) {
        List<FdzqQuotation> bars = new ArrayList<>();
        double total = 0;
        long day = -1;
        for (Service.Min min : resp.getMinDataList()) {
            long minDay = (min.getTime() * 1000 + CHINA.getOffset(min.getTime() * 1000)) / 86400000L;
            if (minDay != day) {
                day = minDay;
                total = 0;
            }
            total += min.getVolume();
            FdzqQuotation bar = new FdzqQuotation();
            bar.time = min.getTime();
            bar.open = bar.high = bar.low = bar.close = min.getPrice();
            bar.avg = min.getAvg();
            bar.volumn = min.getVolume();
            bar.totalVolumn = total;
            bars.add(bar);
        }
        return bars;
    }

    public static Object body(FdzqPackage fdzqPackage) {
        return fdzqPackage.body;
    }

    public static Service.PeriodType periodType(FdzqPackage fdzqPackage) {
        return fdzqPackage.periodType;
    }
}
