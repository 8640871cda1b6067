/*
 * Reads a JSON value as a Joda DateTime, choosing a parser from the shape of the text. Any
 * failure, whether reading the value or parsing it, yields null instead of an exception.
 */
package com.nortevio.stock.chart.service.typeAdapter;

import com.nortevio.stock.chart.util.DateUtils2;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;

public class DateTimeTypeAdapter implements JsonDeserializer<DateTime> {
    @Override
    public DateTime deserialize(JsonElement element, Type type, JsonDeserializationContext context) throws JsonParseException {
        return toDateTime(element, type, context);
    }

    public DateTime toDateTime(JsonElement element, Type type, JsonDeserializationContext context) throws JsonParseException {
        try {
            String s = element.getAsString();
            // Order matters: a UTC ISO value ending in Z also contains ':', so the Z test must
            // come first. ISODateTimeFormat.dateTime() requires milliseconds, so a Z value without
            // them fails and gives null. A value with a numeric offset instead of Z falls through
            // to DateUtils2.parseDateTime.
            if (s.endsWith("Z")) {
                return ISODateTimeFormat.dateTime().parseDateTime(s);
            } else if (s.contains(":")) {
                return DateUtils2.parseDateTime(s);
            } else {
                return DateUtils2.parseDate(s);
            }
        } catch (Exception e) {

        }
        return null;
    }
}
