// Stand-in for the fdzq quote SDK's socket package (the SDK can't be had): a pushed message of a
// stock, with what it carries already decoded.
package com.fdzq.socketprovider;

import com.fdzq.app.stock.protobuf.quote.Service;
import com.fdzq.data.Stock;

public class FdzqPackage {
    private final Stock stock;
    final Object body;
    final Service.PeriodType periodType;

    FdzqPackage(Stock stock, Object body, Service.PeriodType periodType) {
        this.stock = stock;
        this.body = body;
        this.periodType = periodType;
    }

    public Stock getStock() {
        return stock;
    }
}
