/*
 * Gson adapter that reads a Boolean from a JSON boolean, number, string or null, and writes it
 * back as a plain JSON boolean or null. read and write only hand off to the public readBoolean and
 * writeBoolean helpers, which hold the logic.
 */
package com.nortevio.stock.chart.service.typeAdapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/** for conditional value is number format */
public class BooleanTypeAdapter extends TypeAdapter<Boolean> {
    @Override
    public Boolean read(JsonReader jsonReader) throws IOException {
        return readBoolean(jsonReader);
    }

    @Override
    public void write(JsonWriter jsonWriter, Boolean aBoolean) throws IOException {
        writeBoolean(jsonWriter, aBoolean);
    }

    public void writeBoolean(JsonWriter jsonWriter, Boolean aBoolean) throws IOException {
        if (aBoolean == null) {
            jsonWriter.nullValue();
        } else {
            jsonWriter.value(aBoolean);
        }
    }

    /**
     * Picks a branch from the peeked token. A number is true when non-zero, so 0 gives false and 2
     * gives true; 1.5 makes nextInt throw NumberFormatException. A string is true only for "true"
     * in any letter case, so "1" or "yes" give false. Objects and arrays throw
     * IllegalStateException.
     */
    public Boolean readBoolean(JsonReader reader) throws IOException {
        JsonToken peek = reader.peek();
        switch (peek) {
            case BOOLEAN:
                return reader.nextBoolean();
            case NUMBER:
                return reader.nextInt() != 0;
            case NULL:
                reader.nextNull();
                return null;
            case STRING:
                return Boolean.parseBoolean(reader.nextString());
            default:
                throw new IllegalStateException("Expected BOOLEAN or NUMBER but was " + peek);
        }
    }
}
