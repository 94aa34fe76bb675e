/*
 * Reads text from an app asset or from a given stream and joins all lines with their line breaks
 * removed. An IOException ends reading quietly and returns whatever was read, possibly "".
 */
package l.a.j.storage;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

public class TextReader {
    public static String readAsset(Context appContext, String filename) {
        StringBuilder builder = new StringBuilder();
        AssetManager assetManager = appContext.getAssets();
        // The platform default charset decodes the bytes, and try-with-resources closes the asset
        // stream.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(assetManager.open(filename), Charset.defaultCharset()))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops line terminators, so "a\nb" becomes "ab".
                builder.append(line);
            }
        } catch (IOException e) {
        }
        return builder.toString();
    }

    public static String readStream(InputStream inputStream) {
        StringBuilder stringBuilder = new StringBuilder();
        // Closing the reader also closes the caller's stream.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, Charset.defaultCharset()))) {
            String line;
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException ignored) {
        }
        return stringBuilder.toString();
    }
}
