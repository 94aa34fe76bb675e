/*
 * Groups Retrofit response converters as nested classes. All of them except
 * GsonResponseDataConverter are stateless and exposed as INSTANCE singletons. GsonConverterFactory
 * selects GsonResponseDataConverter, ResponseDataStringConverter, JsonObjectConverter and
 * StringConverter. The numeric, Character and byte-array converters are not chosen by that
 * factory.
 */
package app.net.convert.gson;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;

import java.io.IOException;

import mobi.selrelin.net.bean.ResponseData;
import mobi.selrelin.net.bean.ResponseDataSimple;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;

/**
 * ResponseBody转换类Gson
 *
 */
public final class ResponseConverters {
    /**
     * Only a namespace, so it cannot be instantiated.
     */
    private ResponseConverters() {}

    /**
     * Used for ResponseData<Void> declarations. It parses the body into ResponseDataSimple and
     * delegates the mapping to ResponseData to that class.
     */
    public static final class GsonResponseDataConverter implements Converter<ResponseBody, ResponseData> {
        private final Gson gson;
        private final TypeAdapter<ResponseDataSimple> adapter;

        public GsonResponseDataConverter(Gson gson,
                                         TypeAdapter<ResponseDataSimple> adapter) {
            this.gson = gson;
            this.adapter = adapter;
        }

        @Override
        public ResponseData convert(ResponseBody value) throws IOException {
            JsonReader jsonReader = gson.newJsonReader(value.charStream());
            try {
                ResponseDataSimple dataSimple = adapter.read(jsonReader);
                return dataSimple.toResponseData();
            } finally {
                // Closing in finally releases the connection whether or not parsing succeeds.
                value.close();
            }
        }
    }

    /**
     * Builds ResponseData<String> by hand from an org.json object instead of Gson, so the data
     * field keeps its raw JSON text.
     */
    public static final class ResponseDataStringConverter implements
            Converter<ResponseBody, ResponseData<String>> {
        public static final ResponseDataStringConverter INSTANCE = new ResponseDataStringConverter();

        @Override
        public ResponseData<String> convert(ResponseBody value) throws IOException {
            // Code "error" and an empty message remain when the body is empty or cannot be parsed
            // as a JSON object.
            ResponseData<String> response = new ResponseData<>();
            response.setCode("error");
            response.setMessage("");
            // string() reads the whole body and closes it.
            String str = value.string();
            try {
                // isEmpty only catches a null or zero-length string. A whitespace-only body
                // reaches the JSONObject constructor, throws, and leaves the "error" default.
                if (!TextUtils.isEmpty(str)) {
                    JSONObject jSONObject = new JSONObject(str);
                    // optString returns "" for a missing key, so once the body parses the default
                    // is overwritten: {"message":"x"} yields code "" rather than "error".
                    response.setCode(jSONObject.optString("code"));//获取返回码
                    response.setMessage(jSONObject.optString("message"));//获取错误信息
                    response.setMsg(jSONObject.optString("msg"));//获取错误信息
                    // Without a data key, data stays unset. A nested value is stored as its JSON
                    // text, so {"data":{"a":1}} gives the string {"a":1}.
                    if (jSONObject.has("data")) {
                        response.setData(jSONObject.optString("data"));
                    }
                }
            } catch (JSONException e) {
                // The parse failure is only logged; Retrofit receives the default error response
                // instead of an exception.
                e.printStackTrace();
            }
            return response;
        }
    }

    public static final class JsonObjectConverter implements Converter<ResponseBody, JSONObject> {
        public static final JsonObjectConverter INSTANCE = new JsonObjectConverter();

        @Override
        public JSONObject convert(ResponseBody value) throws IOException {
            // string() consumes and closes the body.
            String str = value.string();
            if (TextUtils.isEmpty(str)) {
                // An empty body maps to null instead of an exception.
                return null;
            }
            try {
                return new JSONObject(str);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached when the text is not a JSON object, for example a top-level array, so the
            // caller gets null.
            return null;

        }


    }

    public static final class ShortConverter implements Converter<ResponseBody, Short> {
        public static final ShortConverter INSTANCE = new ShortConverter();

        @Override
        public Short convert(ResponseBody value) throws IOException {
            // Short, Integer and Long parsing rejects an empty body or surrounding whitespace, so
            // 42 followed by a newline throws NumberFormatException. Out-of-range values such as
            // 40000 for Short throw as well.
            return Short.valueOf(value.string());
        }
    }

    public static final class IntegerConverter implements Converter<ResponseBody, Integer> {
        public static final IntegerConverter INSTANCE = new IntegerConverter();

        @Override
        public Integer convert(ResponseBody value) throws IOException {
            return Integer.valueOf(value.string());
        }
    }

    public static final class LongConverter implements Converter<ResponseBody, Long> {
        public static final LongConverter INSTANCE = new LongConverter();

        @Override
        public Long convert(ResponseBody value) throws IOException {
            return Long.valueOf(value.string());
        }
    }

    public static final class FloatConverter implements Converter<ResponseBody, Float> {
        public static final FloatConverter INSTANCE = new FloatConverter();

        @Override
        public Float convert(ResponseBody value) throws IOException {
            // Float.valueOf trims leading and trailing whitespace, so " 1.5 " parses, unlike the
            // integer converters.
            return Float.valueOf(value.string());
        }
    }

    public static final class DoubleConverter implements Converter<ResponseBody, Double> {
        public static final DoubleConverter INSTANCE = new DoubleConverter();

        @Override
        public Double convert(ResponseBody value) throws IOException {
            return Double.valueOf(value.string());
        }
    }

    public static final class CharacterConverter implements Converter<ResponseBody, Character> {
        public static final CharacterConverter INSTANCE = new CharacterConverter();

        @Override
        public Character convert(ResponseBody value) throws IOException {
            String str = value.string();
            // Length counts UTF-16 units, so a single character outside the Basic Multilingual
            // Plane has length 2 and is rejected.
            if (str.length() != 1) {
                throw new IOException(
                        "Expected body of length 1 for Character conversion but was " + str.length());
            }
            return str.charAt(0);
        }
    }

    public static final class StringConverter implements Converter<ResponseBody, String> {
        public static final StringConverter INSTANCE = new StringConverter();

        @Override
        public String convert(ResponseBody value) throws IOException {
            // Returns the raw text with no JSON decoding; a quoted body keeps its quotes.
            return value.string();
        }
    }

    public static final class ByteArrayConverter implements Converter<ResponseBody, byte[]> {
        public static final ByteArrayConverter INSTANCE = new ByteArrayConverter();

        @Override
        public byte[] convert(ResponseBody value) throws IOException {
            // The whole body is loaded into memory.
            return value.bytes();
        }
    }
}
