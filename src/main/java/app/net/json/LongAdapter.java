/*
 * Lenient Gson adapter for Long and long: JSON null, non-numeric text and values that do not fit a
 * long read as 0L. Writing keeps null as JSON null, so a null field written and read back becomes
 * 0.
 */
package app.net.json;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class LongAdapter extends TypeAdapter<Long> {

    @Override
    public Long read(final JsonReader reader) throws IOException {
        final JsonToken jsonToken = reader.peek();
        if (jsonToken == JsonToken.NULL) {
            reader.nextNull();
            return 0L;
        }
        try {
            // A quoted "42" parses to 42L; for "12a" or 1e20 nextLong throws, and nextString skips
            // the token before the method returns 0.
            return reader.nextLong();
        } catch (Exception e) {
            reader.nextString();
            return 0L;
        }
    }

    @Override
    public void write(final JsonWriter writer, final Long value) throws IOException {
        if (value == null) {
            writer.nullValue();
            return;
        }
        writer.value(value);
    }
}
