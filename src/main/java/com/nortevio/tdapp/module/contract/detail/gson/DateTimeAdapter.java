/*
 * Gson adapter for Joda DateTime values. Writing emits the instant as epoch milliseconds, and
 * reading takes a JSON number as epoch seconds and multiplies it by 1000. JSON null maps to null
 * in both directions.
 */
package com.nortevio.tdapp.module.contract.detail.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import org.joda.time.DateTime;

public class DateTimeAdapter extends TypeAdapter<DateTime> {
    @Override
    public DateTime read(JsonReader jsonReader) throws IOException {
        return readDateTime(jsonReader);
    }

    @Override
    public void write(JsonWriter jsonWriter, DateTime dateTime) throws IOException {
        writeDateTime(jsonWriter, dateTime);
    }

    public void writeDateTime(JsonWriter jsonWriter, DateTime dateTime) throws IOException {
        if (dateTime != null) {
            jsonWriter.value(dateTime.getMillis());
        } else {
            jsonWriter.nullValue();
        }
    }

    public DateTime readDateTime(JsonReader jsonReader) throws IOException {
        // The null token must be consumed with nextNull, or the reader would stay positioned on
        // it.
        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.nextNull();
            return null;
        }
        try {
            // 读取的值以秒为单位
            long dateLong = jsonReader.nextLong();
            return new DateTime(dateLong * 1000L);
        } catch (IOException e) {
            return null;
        }
    }
}
