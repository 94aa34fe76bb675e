/*
 * Serializes a value as UTF-8 JSON through a Gson TypeAdapter into an in-memory okio Buffer. The
 * resulting bytes are wrapped in a RequestBody tagged as application/json.
 */
package app.net.convert.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;

import retrofit2.Converter;

/**
 * Requerstbody转换类Gson
 *
 */
public final class GsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
    /**
     * The media type declares UTF-8 to match the charset the writer below encodes with.
     */
    private static final MediaType MEDIA_TYPE = MediaType.get("application/json; charset=UTF-8");
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final Gson gson;
    private final TypeAdapter<T> adapter;

    public GsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public RequestBody convert(T value) throws IOException {
        Buffer buffer = new Buffer();
        OutputStreamWriter writer = new OutputStreamWriter(buffer.outputStream(), UTF_8);
        JsonWriter jsonWriter = gson.newJsonWriter(writer);
        // 实际执行将对象[对象]转为Json字符串并写入Buffer
        adapter.write(jsonWriter, value);
        // Closing flushes the characters held by the OutputStreamWriter into the Buffer. Reading
        // the buffer before this could yield a truncated or empty body.
        jsonWriter.close();
        // 传入Json类型和Buffer，生成RequestBody
        return RequestBody.create(MEDIA_TYPE, buffer.readByteString());
    }
}
