/*
 * Builds and caches one Retrofit proxy per service interface. All proxies share a Gson with
 * DateTime and Boolean adapters and an interceptor that signs each request. A getter creates its
 * proxy on the first call, using a base URL looked up by name and the current debug flag, and
 * returns the cached instance afterwards. Because of that caching, setDebug has to run before the
 * first getter call to affect URLs and logging. The interceptor adds a clienttype header and an
 * MD5 sign computed from the request's query and form-body parameters.
 */
package com.nortevio.stock.chart.service;

import android.net.Uri;
import android.text.TextUtils;

import com.nortevio.retrofit2.RetrofitBuilder;
import com.nortevio.stock.chart.service.typeAdapter.BooleanTypeAdapter;
import com.nortevio.stock.chart.service.typeAdapter.DateTimeTypeAdapter;
import com.fdzq.httpprovider.domain.ServerConfig;
import com.google.common.base.Joiner;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

import org.joda.time.DateTime;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ChartServices {

  /**
   * Read only when a proxy is created; changing it later does not affect proxies already cached.
   */
  private static boolean debug = false;
  public static Gson gson;

  static {
    final DateTimeTypeAdapter dateAdapter = new DateTimeTypeAdapter();
    final BooleanTypeAdapter booleanTypeAdapter = new BooleanTypeAdapter();

    // The Boolean adapter is registered for both the boxed and the primitive type, so fields of
    // either kind go through it.
    gson = new GsonBuilder()
        .registerTypeAdapter(DateTime.class, dateAdapter)
        .registerTypeAdapter(Boolean.class, booleanTypeAdapter)
        .registerTypeAdapter(Boolean.TYPE, booleanTypeAdapter)
        .create();
  }

  /**
   * Also sets ServerConfig.isDebug, so the two flags stay in step.
   */
  public static void setDebug(boolean debug){
    ChartServices.debug = debug;
    ServerConfig.isDebug = debug;
  }

  /**
   * A null gson falls back to Gson's defaults, which lack the DateTime and Boolean adapters.
   */
  private static Retrofit createRetrofit(String baseUrl, Gson gson) {
    Converter.Factory converterFactory;
    if (null != gson) {
      converterFactory = GsonConverterFactory.create(gson);
    } else {
      converterFactory = GsonConverterFactory.create();
    }
    // Every proxy gets the same 30 connect and read timeouts and the signing interceptor; logging
    // follows debug at build time.
    return new RetrofitBuilder()
        .setBaseUrl(baseUrl)
        .setLoggingEnabled(debug)
        .setConnectTimeout(30)
        .setReadTimeout(30)
        .setConverterFactory(converterFactory)
        .addInterceptor(createSigningInterceptor())
        .build();
  }

  private static SinaTradeService sinaTradeService;

  private static FetchDataService financeService;

  public static TradeDetailService getTickService() {
    if (null != tickService) {
      return tickService;
    }
    final String baseUrl = ApiBaseUrls.getBaseUrl(debug, TradeDetailService.class.getSimpleName());
    final Retrofit retrofit = createRetrofit(baseUrl, gson);
    tickService = retrofit.create(TradeDetailService.class);
    return tickService;
  }

  private static TradeDetailService tickService;

  public static AmountService getMarketService() {
    if (null != marketService) {
      return marketService;
    }
    final String baseUrl = ApiBaseUrls.getBaseUrl(debug, AmountService.class.getSimpleName());
    final Retrofit retrofit = createRetrofit(baseUrl, gson);
    marketService = retrofit.create(AmountService.class);
    return marketService;
  }

  private static AmountService marketService;

  public static QuoteService getQuoteService() {
    if (null != quoteService) {
      return quoteService;
    }
    final String baseUrl = ApiBaseUrls.getBaseUrl(debug, QuoteService.class.getSimpleName());
    final Retrofit retrofit = createRetrofit(baseUrl, gson);
    quoteService = retrofit.create(QuoteService.class);
    return quoteService;
  }

  private static QuoteService quoteService;

  public static FinanceQuoteService getStockService() {
    if (null != stockService) {
      return stockService;
    }
    final String baseUrl = ApiBaseUrls.getBaseUrl(debug, FinanceQuoteService.class.getSimpleName());
    final Retrofit retrofit = createRetrofit(baseUrl, gson);
    stockService = retrofit.create(FinanceQuoteService.class);
    return stockService;
  }

  private static FinanceQuoteService stockService;

  public static QuoteDataListApi getIndexService() {
    if (null != indexService) {
      return indexService;
    }
    final String baseUrl = ApiBaseUrls.getBaseUrl(debug, QuoteDataListApi.class.getSimpleName());
    final Retrofit retrofit = createRetrofit(baseUrl, gson);
    indexService = retrofit.create(QuoteDataListApi.class);
    return indexService;
  }

  private static QuoteDataListApi indexService;

  public static SinaTradeService getSinaTradeService() {
    if (null != sinaTradeService) {
      return sinaTradeService;
    }
    final String baseUrl = ApiBaseUrls.getBaseUrl(debug, SinaTradeService.class.getSimpleName());
    final Retrofit retrofit = createRetrofit(baseUrl, gson);
    sinaTradeService = retrofit.create(SinaTradeService.class);
    return sinaTradeService;
  }

  /**
   * The base URL is looked up under FinanceApi's simple name, while the proxy implements
   * FetchDataService.
   */
  public static FetchDataService getFinanceService() {
    if (null != financeService) {
      return financeService;
    }
    final String baseUrl = ApiBaseUrls.getBaseUrl(debug, FinanceApi.class.getSimpleName());
    final Retrofit retrofit = createRetrofit(baseUrl, gson);
    financeService = retrofit.create(FetchDataService.class);
    return financeService;
  }


  private static SinaQuoteApi shareholderService;

  public static SinaQuoteApi getShareholderService() {
    if (null != shareholderService) {
      return shareholderService;
    }
    final String baseUrl = ApiBaseUrls.getBaseUrl(debug, SinaQuoteApi.class.getSimpleName());
    final Retrofit retrofit = createRetrofit(baseUrl, gson);
    shareholderService = retrofit.create(SinaQuoteApi.class);
    return shareholderService;
  }

  private static QuoteApi fundService;

  public static QuoteApi getFundService() {
    if (null != fundService) {
      return fundService;
    }
    final String baseUrl = ApiBaseUrls.getBaseUrl(debug, QuoteApi.class.getSimpleName());
    final Retrofit retrofit = createRetrofit(baseUrl, gson);
    fundService = retrofit.create(QuoteApi.class);
    return fundService;
  }

  private static Interceptor createSigningInterceptor() {
    return new Interceptor() {
      @Override
      public Response intercept(Chain chain) throws IOException {
        final Request originRequest = chain.request();
        final Request.Builder builder = originRequest.newBuilder();
        // Headers are replaced by a copy of the originals plus the added ones, so existing headers
        // are kept.
        builder.headers(signedHeaders(originRequest));
        final Request request = builder.build();
        return chain.proceed(request);
      }

      private Headers signedHeaders(Request originRequest) {
        Headers headers = originRequest.headers();
        if (null != headers) {
          Headers.Builder builder = headers.newBuilder();
          builder.add("clienttype", "android");
          // A null or empty sign, for example after signing threw, leaves the sign header off
          // while the request still proceeds.
          String sign = buildSign(originRequest);
          if (!TextUtils.isEmpty(sign)) {
            builder.add("sign", sign);
          }
          headers = builder.build();
        }
        return headers;
      }
    };
  }

  // MD5 over the JSON of all query/body parameters, their comma-joined keys and the salt
  private static String buildSign(Request mRequest) {
    try {
      HttpUrl httpUrl = mRequest.url();
      if (httpUrl == null) {
        return null;
      }

      String query = httpUrl.query();
      // Query parameters go in first, then body parameters. A body key equal to a query key
      // overwrites its value but keeps the query key's position in the ordered map.
      LinkedHashMap<String, Object> params = new LinkedHashMap<>();
      if (!TextUtils.isEmpty(query)) {
        parseQueryInto(params, query);
      }

      RequestBody requestBody = mRequest.body();
      if (requestBody != null) {
        //post 请求添加对应参数
        String post = readBody(requestBody);
        if (!TextUtils.isEmpty(post)) {
          parseQueryInto(params, post);
        }
      }

      // With no parameters the hashed text is "{}" followed by the salt. Example: query a=1&b=2
      // hashes {"a":"1","b":"2"}, then "a,b", then the salt.
      String md5 = "{}";
      String queryKeys = "";
      if (!params.isEmpty()) {
        Gson gs = new GsonBuilder().disableHtmlEscaping().create();
        md5 = gs.toJson(params);
        String join = Joiner.on(",").join(params.keySet());
        if (!TextUtils.isEmpty(join)) {
          queryKeys = (join);
        }
      }

      return md5(md5 + queryKeys + "YOUR_SIGN_SALT");
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Writes the body into memory and decodes it as UTF-8, so form fields can be parsed like a query
   * string.
   */
  private static String readBody(RequestBody requestBody) throws IOException {
    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    final BufferedSink buffer = Okio.buffer(Okio.sink(out));
    requestBody.writeTo(buffer);
    buffer.flush();
    String post = out.toString("utf-8");
    buffer.close();
    return post;
  }

  private static void parseQueryInto(LinkedHashMap<String, Object> params, String query) {
    if (TextUtils.isEmpty(query)) {
      return;
    }

    // The placeholder host only gives Uri a full URL to parse. Uri decodes percent-escapes, and
    // for a repeated key getQueryParameter returns only the first value.
    Uri uri = Uri.parse("http://127.0.0.1?" + query);
    for (String key : uri.getQueryParameterNames()) {
      String value = uri.getQueryParameter(key);
      // A key with no value is stored as an empty string, so it still appears in the JSON and in
      // the key list.
      if (TextUtils.isEmpty(value)) {
        value = "";
      }
      params.put(key, value);
    }
  }

  /**
   * Returns lowercase hex with two characters per byte, so a non-empty input always gives 32
   * characters; null or empty input returns "".
   */
  public static String md5(String text) {
    if (TextUtils.isEmpty(text)) {
      return "";
    }
    try {
      String encryptStr = "";
      MessageDigest md5 = MessageDigest.getInstance("MD5");
      // getBytes() uses the platform default charset.
      byte[] encryptByte = md5.digest(text.getBytes());
      for (byte aByte : encryptByte) {
        int v = aByte & 0xFF;
        String hv = Integer.toHexString(v);
        // Pads single-digit values: byte 0x0A gives "a", which is stored as "0a".
        if (hv.length() == 1) {
          encryptStr = encryptStr + "0" + hv;
        } else {
          encryptStr = encryptStr + hv;
        }
      }
      return encryptStr;
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }
    return "";
  }

}
