/*
 * Deserialises a JSON array into the requested list type after dropping its JSON null elements, so
 * [a, null, b] yields a two-element list.
 */
package com.nortevio.stock.chart.service.typeAdapter;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 把服务端返回的数组中的null元素去掉
 */
@NBSInstrumented
public class RemoveNullListDeserializer<T> implements JsonDeserializer<List<T>> {
    @Override
    public List<T> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Surviving elements go into a new array, so the input array itself is not modified.
        JsonArray newJson = new JsonArray();
        for (JsonElement jsonElement : json.getAsJsonArray()) {
            if (jsonElement.isJsonNull()) {
                continue;
            }
            newJson.add(jsonElement);
        }
        // The Gson used here comes fresh from a default GsonBuilder with nothing registered on it.
        // Adapters on the Gson that called this deserializer therefore don't reach the elements. A
        // non-array input makes getAsJsonArray throw IllegalStateException.
        return  NBSGsonInstrumentation.fromJson(new GsonBuilder().create(), newJson, typeOfT);
    }
}
