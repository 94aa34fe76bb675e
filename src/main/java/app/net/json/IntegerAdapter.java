/*
 * Lenient Gson adapter for Integer and int: JSON null, non-numeric text and out-of-range values
 * all read as 0 and never throw. Writing keeps null as JSON null, so a null field written and read
 * back becomes 0.
 */
package app.net.json;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class IntegerAdapter extends TypeAdapter<Integer> {

    @Override
    public Integer read(final JsonReader reader) throws IOException {
        final JsonToken jsonToken = reader.peek();
        if (jsonToken == JsonToken.NULL) {
            reader.nextNull();
            return 0;
        }
        try {
            // nextInt also accepts a quoted number such as "42"; for "abc" or 3000000000 it
            // throws, and nextString then consumes that token so the reader moves past it.
            return reader.nextInt();
        } catch (Exception e) {
            reader.nextString();
            return 0;
        }
    }

    @Override
    public void write(final JsonWriter writer, final Integer value) throws IOException {
        if (value == null) {
            writer.nullValue();
            return;
        }
        writer.value(value);
    }
}
