/*
 * Reads any scalar JSON value into a non-null String for Gson and writes strings back unchanged,
 * so fields parsed with it need no null checks.
 */
package app.net.json;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class StringAdapter extends TypeAdapter<String> {

    @Override
    public String read(final JsonReader reader) throws IOException {
        final JsonToken jsonToken = reader.peek();
        // JSON null reads as "", like IntegerAdapter and LongAdapter read it as 0.
        if (jsonToken == JsonToken.NULL) {
            reader.nextNull();
            return "";
        }
        // nextString throws on a boolean token, so booleans are read with nextBoolean and turned
        // into "true" or "false".
        if (jsonToken == JsonToken.BOOLEAN) {
            return Boolean.toString(reader.nextBoolean());
        }
        // Numbers are read as their text, so {"code":0} gives "0"; an object or array throws.
        return reader.nextString();
    }

    @Override
    public void write(final JsonWriter writer, final String value) throws IOException {
        // A null field is written as JSON null, which this adapter reads back as "", so a write
        // followed by a read does not return null.
        if (value == null) {
            writer.nullValue();
            return;
        }
        writer.value(value);
    }
}
