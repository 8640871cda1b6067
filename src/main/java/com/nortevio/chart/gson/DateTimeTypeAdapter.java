/*
 * Lets Gson store a joda DateTime as one JSON value, null included; read accepts every form that
 * write produces, as well as text.
 */
package com.nortevio.chart.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import org.joda.time.DateTime;

import java.io.IOException;

/**
 * Gson adapter for joda DateTime: written as epoch milliseconds; read from a number (milliseconds)
 * or an ISO-8601 string.
 */
public class DateTimeTypeAdapter extends TypeAdapter<DateTime> {

    @Override
    public void write(JsonWriter out, DateTime value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.value(value.getMillis());
        }
    }

    @Override
    public DateTime read(JsonReader in) throws IOException {
        JsonToken token = in.peek();
        if (token == JsonToken.NULL) {
            // The null must be consumed so the reader moves past it.
            in.nextNull();
            return null;
        }
        if (token == JsonToken.NUMBER) {
            return new DateTime(in.nextLong());
        }
        String text = in.nextString();
        // An all-digit string such as "1575000000000" is also taken as milliseconds; any other
        // text goes to joda's ISO parser, which throws on text it can't read.
        return text.matches("-?\\d+") ? new DateTime(Long.parseLong(text)) : new DateTime(text);
    }
}
