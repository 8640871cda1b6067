/*
 * Turns a Retrofit response body into the requested type: String returns the raw text, and a
 * parameterized Response wraps that text unparsed so it can be converted later. Any other type is
 * decoded by Gson through an instrumentation helper.
 */
package com.dx168.framework.dxrpc;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

@NBSInstrumented
public class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final Type type;

    GsonResponseBodyConverter(Gson gson, Type type) {
        this.gson = gson;
        this.type = type;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        // string() reads and closes the whole body, so it is read once here and the text is reused
        // by every branch below.
        String responseString = value.string();
        if (type instanceof Class<?>) {
            if (type == String.class) {
                return (T) responseString;
            }
        } else if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == Response.class) {
            return (T) new Response(responseString);
        }
        Gson _gson = gson;
        return (T) (!(_gson instanceof Gson) ? _gson.fromJson(responseString, type) : NBSGsonInstrumentation.fromJson(_gson, responseString, type));
    }
}
