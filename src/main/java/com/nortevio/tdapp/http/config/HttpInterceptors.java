/*
 * Builds OkHttp interceptors for the app's HTTP client. One watches responses for HTTP 401 and
 * shows a token-expired toast on the main thread. The other signs each request it handles: it
 * derives an MD5 signature from a secret, the request's parameter values and a millisecond
 * timestamp, and may rebuild the body so the sent text matches what was signed. It then adds
 * token, client and signature headers, proceeds, and posts a TokenExpireEvent when SignUtils flags
 * the response. The signing path reads the static ConfigProvider, so setConfig must run before any
 * signed request is made.
 */
package com.nortevio.tdapp.http.config;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.nortevio.logutil.YtxLog;
import com.nortevio.support.core.utils.ToastUtils2;
import com.nortevio.tdapp.R;
import com.nortevio.tdapp.http.ConfigProvider;
import com.nortevio.tdapp.http.common.SignUtils;
import com.belromex.tinker.app.AppContextHolder;

import java.io.IOException;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Interceptors build for http okhttpClient.
 */

public class HttpInterceptors {
    /**
     * Only this status triggers the expiry toast in the unauthorized interceptor.
     */
    private static final int HTTP_UNAUTHORIZED = 401;
    /**
     * Sent as both the appcode and the appalias header.
     */
    private static final String APP_CODE = "com.soltetec.venus";
    private static final String LOG_TAG = "InterceptorBuilder";

    /**
     * Read on every intercepted request with no null check, so it must be set before the first
     * signed request.
     */
    private static ConfigProvider config;

    /**
     * The field is static, so this replaces the provider for every signature interceptor,
     * including ones already created.
     */
    public static void setConfig(ConfigProvider config) {
        HttpInterceptors.config = config;
    }

    /**
     * The returned interceptor rebuilds the request with an unchanged URL and reacts only to a 401
     * status; the response itself is always returned to the caller.
     */
    public static Interceptor createUnauthorizedInterceptor(Context context) {
        return new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request request = chain.request();
                HttpUrl.Builder builder = request.url().newBuilder();
                request = request.newBuilder()
                        .url(builder.build())
                        .build();
                Response response = chain.proceed(request);
                if (response.code() == HTTP_UNAUTHORIZED) {
                    // OkHttp may run this on a background thread, so the toast is posted to the
                    // main looper and the response is returned without waiting for it.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            showTokenExpired();
                        }
                    });
                }
                return response;
            }
        };
    }

    public static Interceptor createSignatureInterceptor(Context context) {
        return new SignatureInterceptor(context);
    }

    /**
     * Takes both the context and the message from AppContextHolder, not from the Context given to
     * the factory method.
     */
    private static void showTokenExpired() {
        ToastUtils2.show(AppContextHolder.context, AppContextHolder.context.getString(R.string.token_expired));
    }

    /**
     * Plain substring test, so a longer key ending in the same text also matches, e.g. "xid=1"
     * contains "id=".
     */
    private static boolean containsParam(String url, String key) {
        return url.contains(key + "=");
    }

    /**
     * Writes the body into an okio Buffer and reads it back as UTF-8; a null body gives an empty
     * string and an IOException gives a fixed fallback text instead of throwing.
     */
    public static String bodyToString(final RequestBody request) {
        try {
            if (request == null) return "";
            final Buffer buffer = new Buffer();
            request.writeTo(buffer);
            return buffer.readUtf8();
        } catch (final IOException e) {
            return "did not work";
        }
    }

    /**
     * Chooses how to sign from the HTTP method and the body's type, then rebuilds the request with
     * the signature and client headers.
     */
    private static class SignatureInterceptor implements Interceptor {
        /**
         * Prefix of every MD5 input built in this class, in buildSignature and in the JSON and
         * form branches.
         */
        public static final String SECRET_KEY = "YOUR_SIGNATURE_SECRET";
        private Context context;

        public SignatureInterceptor(Context context) {
            this.context = context;
        }

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request origin = chain.request();
            //add signed params

            String signature = "";

            // Taken once so the same value goes into the MD5 input and into the timestamp header.
            String timestamp = String.valueOf(System.currentTimeMillis());

            HttpUrl.Builder originBuilder = origin.url().newBuilder();
            Request.Builder builder = origin.newBuilder();

            RequestBody requestBody = chain.request().body();
            String body = bodyToString(requestBody);
            // GET, DELETE and empty-body requests are signed from the URL's query values. Other
            // requests are signed by body type below. When none of the JSON, multipart or form
            // branches matches, the signature header is sent empty.
            if (origin.method().equalsIgnoreCase("GET") || origin.method().equalsIgnoreCase("DELETE") || TextUtils.isEmpty(body)) {
                // Decoding first means escaped values are signed in plain form, e.g. a%20b is
                // signed as "a b".
                signature = buildSignature(timestamp, "", URLDecoder.decode(originBuilder.toString()));
            } else if (requestBody != null && !TextUtils.isEmpty(body)) {
                String mediaTypeString = requestBody.contentType().toString();
                // Exact text match: a JSON body whose content type lacks this charset suffix is
                // not handled here.
                if (mediaTypeString.equals("application/json; charset=UTF-8")) {
                    JSONObject jsonBody = null;
                    try {
                        jsonBody = new JSONObject(body);
                        // The body is re-serialized and the request body is rebuilt from that
                        // string below, so the signed text and the sent text are identical. On a
                        // parse error the exception is logged, the signature stays empty and the
                        // original text is sent.
                        body = jsonBody.toString();
                        String params = SECRET_KEY + body + timestamp;
                        signature = md5(params);
                    } catch (JSONException je) {
                        YtxLog.printException(je);
                    }
                    builder.method(origin.method(), RequestBody.create(requestBody.contentType(), body));
                } else if (requestBody instanceof MultipartBody) {
                    // Parts are copied into a new FORM multipart. Their contents are not signed:
                    // buildSignature with an empty body and URL hashes only the secret and the
                    // timestamp.
                    MultipartBody.Builder builder1 = new MultipartBody.Builder();
                    builder1.setType(MultipartBody.FORM);
                    MultipartBody multipartBody = (MultipartBody) requestBody;
                    for (int i = 0; i < multipartBody.size(); i++) {
                        MultipartBody.Part part = multipartBody.part(i);
                        builder1.addPart(part);
                    }
                    builder.method(origin.method(), builder1.build());
                    signature = buildSignature(timestamp, "", "");
                } else if (requestBody instanceof FormBody) {
                    FormBody formBody = (FormBody) requestBody;
                    List<String> keys = new ArrayList<>();
                    Map<String, String> dicts = new HashMap<>();
                    // A repeated name keeps its last value in the map but appears twice in the key
                    // list, so that value is appended twice, e.g. a=1&a=2 contributes 22.
                    for (int i = 0; i < formBody.size(); i++) {
                        dicts.put(formBody.encodedName(i), formBody.encodedValue(i));
                        keys.add(formBody.encodedName(i));
                    }
                    // Case-sensitive String order, so uppercase names sort before lowercase ones,
                    // e.g. Z before a.
                    Collections.sort(keys, new Comparator<String>() {
                        @Override
                        public int compare(String o1, String o2) {
                            return compareStrings(o1, o2);
                        }

                        public int compareStrings(String string1, String string2) {
                            return string1.compareTo(string2);
                        }

                    });
                    StringBuilder bodyBuilder = new StringBuilder();
                    for (int i = 0; i < keys.size(); i++) {
                        bodyBuilder.append(dicts.get(keys.get(i).trim()));
                    }
                    String param = bodyBuilder.toString();
                    // Only the values, joined in key order, are signed, e.g. b=2&a=1 gives secret
                    // + "12" + timestamp. The joined text is URL-decoded before hashing.
                    String params = SECRET_KEY + URLDecoder.decode(param) + timestamp;
                    signature = md5(params);
                    FormBody.Builder builder1 = new FormBody.Builder();
                    String newRequestBody = (body + (body.length() > 0 ? "&" : "") + bodyToString(builder1.build()));
                    builder.method(origin.method(), RequestBody.create(requestBody.contentType(), newRequestBody));
                }
            }

            HttpUrl url = origin.url();
            if (url == null) return null;

            // The raw query and body text feed SignUtils.signParams for the separate sign header;
            // postBody stays null for requests without a body.
            String query = url.query();
            String postBody;
            if (requestBody != null) {
                postBody = SignUtils.readBody(requestBody);
            } else {
                postBody = null;
            }

            // originBuilder was never modified, so the URL stays the same as in the original
            // request.
            builder = builder.url(originBuilder.build());
            // A token header is always sent, empty when no token is available; authorization is
            // added further down only for a non-empty token.
            if (config.getToken() != null && !TextUtils.isEmpty(config.getToken())) {
                builder.header("token", config.getToken());
            } else {
                builder.header("token", "");
            }

            // header() replaces any existing value under the same name, so these overwrite headers
            // set earlier in the chain.
            builder.header("timestamp", timestamp);
            builder.header("signature", signature);
            builder.header("clienttype", "android");
            builder.header("marketType", config.getMarketType());
            builder.header("appVersion", config.getAppVersion());
            builder.header("deviceToken", config.getDeviceToken());
            builder.header("appcode", APP_CODE);
            builder.header("appalias", APP_CODE);

            if (!TextUtils.isEmpty(config.getToken()))
                builder.header("authorization", config.getToken());
            String signParams = SignUtils.signParams("YOUR_CLIENT_SECRET", query, postBody);
            // The sign header is left out when SignUtils returns an empty result.
            if (!TextUtils.isEmpty(signParams)) {
                builder.header("sign", signParams);
            }
            Request signedRequest = builder.build();
            Response response = chain.proceed(signedRequest);
            // Expiry detection is left to SignUtils; the event is posted and the response is still
            // returned.
            if (SignUtils.isTokenExpired(response)) {
                EventBus.getDefault().post(new TokenExpireEvent());
            }
            return response;
        }

        /**
         * Hashes secret + parameter values + timestamp. Values come from body when it is
         * non-empty, otherwise from the part of url after the first "?". Without a query, only the
         * secret and the timestamp are hashed. Every caller in this class passes an empty body.
         */
        private static String buildSignature(String timestamp, String body, String url) {
            String signature;
            StringBuilder bodyBuilder = new StringBuilder();
            if (!TextUtils.isEmpty(body)) {
                bodyBuilder = sortedParamValues(body);
            } else {
                String[] urls = url.split("[?]");
                if (urls.length > 1) {
                    bodyBuilder = sortedParamValues(urls[1]);
                }
            }
            String params = SECRET_KEY + bodyBuilder.toString() + timestamp;
            signature = md5(params);
            return signature;
        }

        /**
         * Splits on "&", sorts the whole key=value pairs as strings, then concatenates each pair's
         * value, e.g. "b=2&a=1" gives "12". A pair with no value adds nothing. A value containing
         * "=" adds only its part before that "=", e.g. k=x=y adds x.
         */
        private static StringBuilder sortedParamValues(String body) {
            StringBuilder bodyBuilder = new StringBuilder();
            String[] strings = body.split("[&]");
            List<String> keys = new ArrayList<>(Arrays.asList(strings));
            Collections.sort(keys, new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    return compareStrings(o1, o2);
                }

                public int compareStrings(String string1, String string2) {
                    return string1.compareTo(string2);
                }
            });
            for (int i = 0; i < keys.size(); i++) {
                String s = keys.get(i);
                String[] keyvalue = s.split("[=]");
                if (keyvalue.length > 1) {
                    bodyBuilder.append(keyvalue[1]);
                }
            }
            return bodyBuilder;
        }

        /**
         * Calls inside this class resolve to this copy, which behaves the same as the outer
         * bodyToString.
         */
        public static String bodyToString(final RequestBody request) {
            try {
                if (request == null) return "";
                final Buffer buffer = new Buffer();
                request.writeTo(buffer);
                return buffer.readUtf8();
            } catch (final IOException e) {
                return "did not work";
            }
        }

        /**
         * Returns the lowercase hex MD5 of the string's default-charset bytes. Each byte is padded
         * to two digits (0x0a gives "0a"), so a result is 32 characters. Empty input returns an
         * empty string without hashing, as does a missing MD5 algorithm after the stack trace is
         * printed.
         */
        public static String md5(String params) {
            String md5String = "";

            if (TextUtils.isEmpty(params))
                return md5String;

            try {
                byte[] bytes = MessageDigest.getInstance("MD5")
                        .digest(params.getBytes());
                for (byte b : bytes) {
                    String hex = Integer.toHexString(0xFF & b);
                    if (hex.length() == 1) {
                        md5String += '0';
                    }
                    md5String += hex;
                }
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            return md5String;
        }
    }
}
