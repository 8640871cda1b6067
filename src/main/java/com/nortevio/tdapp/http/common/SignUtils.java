/*
 * Builds an MD5 signature over an OkHttp request's parameters and checks responses for a
 * logged-out code. signRequest takes the request's query and body text and hands both to
 * signParams, which merges them into one insertion-ordered map, serializes it as JSON, appends the
 * comma-joined key names and the secret, and hashes the text with md5 to lowercase hex.
 * isTokenExpired reads a response's JSON code without consuming the body. All methods are static
 * with no shared state, and the signing methods return null on failure instead of throwing.
 */
package com.nortevio.tdapp.http.common;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.util.IOUtils;
import com.nortevio.logutil.YtxLog;
import com.google.common.base.Joiner;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Set;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import org.json.JSONObject;

@NBSInstrumented
public class SignUtils {

    /**
     * 计算请求的签名
     *
     * @param secret  签名用的密钥
     * @param request request 请求
     * @return 签名
     */
    public static String signRequest(String secret, Request request) {
        // Returns null when the URL is missing or when reading the body or signing throws, so
        // callers must handle a null signature.
        try {
            HttpUrl httpUrl = request.url();
            if (httpUrl == null) return null;
            String queryString = httpUrl.query();
            RequestBody requestBody = request.body();
            String bodyString = null;
            if (requestBody != null) bodyString = readBody(requestBody);
            return signParams(secret,queryString, bodyString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 向目标URL参数签名
     *
     * @param secret    签名用的密钥
     * @param getParams get 方法 URL中的所有参数  **格式  a=b&t=f
     * @param postJson  请求体参数，LinkedHashMap 或与 getParams 同格式的字符串
     * @return 签名
     */
    public static String signParams(String secret, Object getParams, Object postJson) {
        try {
            LinkedHashMap<String, Object> paramsJsonObject = new LinkedHashMap<String, Object>();
            //请求参数
            if (getParams instanceof LinkedHashMap) {
                // A map argument becomes the working map itself, so body entries are added into
                // the caller's map; any other non-null type fails the String cast and yields null.
                paramsJsonObject = (LinkedHashMap<String, Object>) getParams;
            } else {
                String getParamsFormat = (String) getParams;
                if (!TextUtils.isEmpty(getParamsFormat))
                    parseQueryInto(paramsJsonObject, getParamsFormat);//在函数内部会解码
            }
            //请求体参数
            if (postJson instanceof LinkedHashMap) {
                // put on an existing key replaces its value but keeps its first position, so a
                // body key that repeats a query key overrides the value, not the order.
                paramsJsonObject.putAll(((LinkedHashMap<String, Object>) postJson));
            } else {
                String postJsonFormat = (String) postJson;
                if (!TextUtils.isEmpty(postJsonFormat))
                    parseQueryInto(paramsJsonObject, postJsonFormat);//在函数内部会解码
            }

            // With no parameters at all, the signed text is {} followed by the secret.
            String paramsString = "{}";
            String paramsName = "";
            if (!paramsJsonObject.isEmpty()) {
                // HTML escaping is off so characters such as = and & stay literal in the JSON
                // instead of becoming unicode escapes.
                Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                paramsString = !(gson instanceof Gson) ? gson.toJson(paramsJsonObject) : NBSGsonInstrumentation.toJson(gson,paramsJsonObject);
                Joiner joiner = Joiner.on(",");
                paramsName = joiner.join(paramsJsonObject.keySet());
            }

            // Example: query b=2&a=1 and body c=3 give {"b":"2","a":"1","c":"3"} then b,a,c then
            // the secret; values stay strings and order follows insertion, not sorting.
            String signStr = paramsString + paramsName + secret;//param_json + param_name + secret
            String sign = md5(signStr);
            YtxLog.debugWithTag("----", "sign: " + sign);
            return sign;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;
    }

    public static void parseQueryInto(
            LinkedHashMap<String, Object> pars, String query) {
        if (!TextUtils.isEmpty(query)) {
            // Android's getQueryParameter decodes + as a space, so literal pluses are pre-encoded
            // to come back as +.
            query = query.replaceAll("\\+", "%2B");
            // The fixed host only makes the string parse as a hierarchical URI; it is never read.
            String _url = "http://127.0.0.1?" + query;
            Uri _uri = Uri.parse(_url);
            Set<String> _parNames = _uri.getQueryParameterNames();
            for (String _name : _parNames) {
                // Values come back decoded; for a repeated name only the first value is kept, and
                // a missing or empty value becomes an empty string.
                String _value = _uri.getQueryParameter(_name);
                if (TextUtils.isEmpty(_value)) {
                    _value = "";
                }
                pars.put(_name, _value);
            }
        }
    }


    /**
     * Writes the whole body into memory and decodes it as UTF-8, whatever its declared content
     * type.
     */
    public static String readBody(RequestBody body) throws IOException {
        OutputStream out = new ByteArrayOutputStream();
        BufferedSink sink = Okio.buffer(Okio.sink(out));
        body.writeTo(sink);
        sink.flush();
        String tmpStr = ((ByteArrayOutputStream) out).toString("utf-8");
        sink.close();
        return tmpStr;

    }

    /**
     * MD5 签名
     */
    public static String md5(String paramsString) {
        // Null or empty input returns an empty string; signParams never reaches this case because
        // its text always holds at least {}.
        if (TextUtils.isEmpty(paramsString)) {
            return "";
        }
        String md5 = "";
        try {
            // 创建具有指定算法名称的信息摘要
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bs = md.digest(paramsString.getBytes());
            for (byte b : bs) {
                String hex = Integer.toHexString(b & 0xFF);
                // Each byte is masked to 0..255 and padded to two hex digits, e.g. 10 becomes 0a,
                // giving 32 lowercase characters.
                if (hex.length() == 1) {
                    hex = '0' + hex;
                }
                md5 += hex;
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5;
    }

    /**
     * token是否过期，返回true表示登录失效。
     */
    public static boolean isTokenExpired(final Response response) {
        try {
            ResponseBody responseBody = response.body();
            BufferedSource source = responseBody.source();
            // Buffering the full body and reading from a clone leaves the original bytes
            // unconsumed for whoever reads the response next.
            source.request(Long.MAX_VALUE); // Buffer the entire body.
            Buffer buffer = source.buffer();
            Charset UTF8 = IOUtils.UTF8;
            MediaType contentType = response.body().contentType();
            if (contentType != null) {
                UTF8 = contentType.charset(IOUtils.UTF8);
            }
            String jsonString = buffer.clone().readString(UTF8);
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(jsonString);
            // Any failure, such as a missing body, non-JSON text or no code key, falls through the
            // empty catch to false.
            if (jsonObject.getInt("code") == -2101 || jsonObject.getInt("code") == -1001) { //登录失效
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }
}
