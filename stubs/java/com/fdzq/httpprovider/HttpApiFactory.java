// Stand-in for the fdzq quote SDK's HTTP services (the SDK and its servers can't be had): the
// K-lines and minutes of a code, its shares and its five-day minute line, asked of the stand-in
// server's fdzq feed (host socket.fdzq.example) as JSON. Each call is an Observable that asks when
// subscribed, on the subscriber's thread, as a Retrofit call would.
package com.fdzq.httpprovider;

import com.fdzq.app.stock.protobuf.quote.Service;
import com.fdzq.data.FdzqQuotation;
import com.fdzq.data.GkpRequest;
import com.fdzq.data.GkpResponse;
import com.fdzq.data.StockDetail;
import com.fdzq.data.StockFundamental;
import com.fdzq.data.result.CxResult;
import com.fdzq.data.result.FdResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nortevio.domain.StandInServer;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import rx.Observable;

public class HttpApiFactory {
    static final String SERVER = "https://socket.fdzq.example/";
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Gson GSON = new Gson();

    public static FdzqApi getFdzqApi() {
        return new FdzqApi();
    }

    public static RjhyStockApi getRjhyStockApi() {
        return new RjhyStockApi();
    }

    public static FdzqStockApi getFdzqStockApi() {
        return new FdzqStockApi();
    }

    public static CaiXun99Api getCaiXun99Api() {
        return new CaiXun99Api();
    }

    public static class FdzqApi {
        /** Bars of a period (Min1 ... Month) between two times in seconds; count is the most wanted, from the end when negative. */
        public Observable<Service.ResponseKline> getKlineDatas(String market, String code, String period, long begin, long end, String count) {
            return ask("kline?code=" + (market + code).toLowerCase() + "&period=" + period + "&begin=" + begin
                    + "&end=" + end + "&count=" + count, Service.ResponseKline.class);
        }

        /** The minutes of the last five trading days up to end (seconds). */
        public Observable<Service.ResponseMin> getMulDayTimeDatas(String market, String code, long begin, long end) {
            return ask("min?code=" + (market + code).toLowerCase() + "&days=5&end=" + end, Service.ResponseMin.class);
        }
    }

    public static class RjhyStockApi {
        public Observable<FdResult<StockFundamental>> stockFundamental(String symbol, String market) {
            return ask("fundamental?code=" + (market + symbol).toLowerCase(), new TypeToken<FdResult<StockFundamental>>() {
            }.getType());
        }

        public Observable<GkpResponse> queryGkpDatas(GkpRequest request) {
            return ask("gkp?code=" + request.code.toLowerCase() + "&start=" + request.startTime + "&end=" + request.endTime,
                    GkpResponse.class);
        }
    }

    public static class FdzqStockApi {
        public Observable<FdResult<StockDetail>> getStockDetail(String market, String code, String exchange) {
            return ask("detail?symbol=" + code + "&exchange=" + exchange, new TypeToken<FdResult<StockDetail>>() {
            }.getType());
        }
    }

    public static class CaiXun99Api {
        /** Params Ei (the code) and DayNum. */
        public Observable<CxResult<List<FdzqQuotation>>> getMulDayTimeDatas(Map<String, Object> params) {
            return ask("cx/min?code=" + String.valueOf(params.get("Ei")).toLowerCase() + "&days=" + params.get("DayNum"),
                    new TypeToken<CxResult<List<FdzqQuotation>>>() {
                    }.getType());
        }
    }

    private static <T> Observable<T> ask(final String path, final Type type) {
        return Observable.fromCallable(new Callable<T>() {
            @Override
            public T call() throws Exception {
                return GSON.fromJson(get(path), type);
            }
        });
    }

    public static String get(String path) throws IOException {
        Request request = new Request.Builder().url(StandInServer.url(SERVER + path)).build();
        try (Response response = CLIENT.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            return response.body().string();
        }
    }
}
