/*
 * Fetches minute-line and daily data for a CategoryInfo, sending HK_TYPE instruments to one set of
 * endpoints and every other type to another. It unwraps the Result so subscribers receive a plain
 * list. Non-HK codes are sent with a "." prefix, so "AAPL" becomes ".AAPL". An unsuccessful Result
 * becomes an empty list, while transport errors still reach subscribers as Observable errors,
 * because map does not intercept them.
 */
package com.nortevio.stock.chart.service;

import com.nortevio.stock.chart.model.CategoryInfo;
import com.nortevio.stock.chart.model.QuoteData;
import com.nortevio.stock.chart.model.Result;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * fetchMinLine 走实时行情的返回
 * fetchFinance 走日级别的返回
 */
public class CategoryQuoteService {


    //----------------------- min line --------------------------
    public static Observable<List<QuoteData>>  fetchMinLine(CategoryInfo info){
        // Only type decides the route, so HS_TYPE instruments also take the non-HK path.
        return info.type == CategoryInfo.HK_TYPE ? fetchStockMinLine(info.getCode()) : fetchFundMinLine(info.getCode());
    }

    private static Observable<List<QuoteData>>  fetchStockMinLine(String code) {
        return ChartServices.getShareholderService()
                .getStockMinLine(code)
                .map(rs -> {
                    return extractData(rs);
                });
    }

    private static Observable<List<QuoteData>> fetchFundMinLine(String code) {
        // The fund path always asks for day 1.
        return ChartServices.getFundService()
                .getMinLine("." + code, 1)
                .map(rs -> {
                    return extractData(rs);
                });
    }


    // -------------------- daily finance ----------------------

    public static Observable<List<QuoteData>> fetchFinance(String date, CategoryInfo info) {
        // date is passed through unchanged; these variants send a null limit.
        return info.type == CategoryInfo.HK_TYPE ? fetchStockFinance(date, info.getCode()) : fetchFundFinance(date, info.getCode());
    }

    public static Observable<List<QuoteData>> fetchFinanceWithLimit(String date, CategoryInfo info, int limit) {
        return info.type == CategoryInfo.HK_TYPE ? fetchStockFinanceWithLimit(date, info.getCode(), limit) : fetchFundFinanceWithLimit(date, info.getCode(), limit);
    }

    private static Observable<List<QuoteData>> fetchStockFinance(String date, String stock) {
        // Retrofit omits a query parameter whose value is null, so no limit is sent here.
        return ChartServices.getShareholderService()
                .getStockDayFinance(date, stock, null)
                .map(rs -> {
                    return extractData(rs);
                });
    }

    private static Observable<List<QuoteData>> fetchStockFinanceWithLimit(String date, String stock, int limit) {
        return ChartServices.getShareholderService()
                .getStockDayFinance(date, stock, limit)
                .map(rs -> {
                    return extractData(rs);
                });
    }

    private static Observable<List<QuoteData>> fetchFundFinance(String date, String stock) {
        // The non-HK daily path uses the same shareholder service as the HK path but calls its US
        // day endpoint.
        return ChartServices.getShareholderService()
                .getUsStockDayFinance(date, "." + stock, null)
                .map(rs -> {
                    return extractData(rs);
                });
    }

    private static Observable<List<QuoteData>> fetchFundFinanceWithLimit(String date, String stock, int limit) {
        return ChartServices.getShareholderService()
                .getUsStockDayFinance(date, "." + stock, limit)
                .map(rs -> {
                    return extractData(rs);
                });
    }

    // 请求成功时返回数据，否则返回空列表
    private static List<QuoteData> extractData(Result<List<QuoteData>> result) {
        // result must be non-null. A successful result whose data is null is returned as null, and
        // a failure yields a new mutable empty list.
        if (result.isSuccess()) {
            return result.data;
        }
        return new ArrayList<>();
    }

}
