/*
 * Lets Retrofit treat plain-text bodies as String: responses declared as String are read whole
 * into a string, and String request bodies are sent as text/plain. For any other type both methods
 * return null, which makes Retrofit ask the next registered converter factory. Retrofit uses the
 * first factory that accepts a type, so this one must be added before a Gson converter to take
 * effect for String.
 */
package com.quarinex.Contract.fetch;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 用于应对返回内容仅仅为字符串的逻辑
 */
public class StringConverterFactory extends Converter.Factory {

    private static final MediaType TEXT_PLAIN = MediaType.parse("text/plain");

    public static StringConverterFactory create() {
        return new StringConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                            Retrofit retrofit) {
        if (String.class.equals(type)) {
            return new Converter<ResponseBody, String>() {

                @Override
                public String convert(ResponseBody value) throws IOException {
                    // string() reads the whole body into memory and decodes it with the charset
                    // from its content type.
                    return value.string();
                }
            };
        }
        return null;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        if (String.class.equals(type)) {
            return new Converter<String, RequestBody>() {

                @Override
                public RequestBody convert(String value) throws IOException {
                    // The body is always sent with the text/plain media type.
                    return RequestBody.create(TEXT_PLAIN, value);
                }
            };
        }
        return null;
    }
}
