/*
 * Hands out one shared Gson instance with DateTimeAdapter registered for DateTime, built on the
 * first getGson call and reused after that.
 */
package com.nortevio.tdapp.module.contract.detail.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.joda.time.DateTime;

public class GsonProvider {

    private static Gson gson;

    public static Gson getGson() {
        if (gson == null)
            gson = new GsonBuilder()
                .registerTypeAdapter(DateTime.class, new DateTimeAdapter())
                .create();
        return gson;
    }
}
