/*
 * Static wrappers that read resources and assets through the application object from
 * LibraryInitializer, so callers need no Context of their own. Each call fetches Resources again
 * and passes its result through unchanged.
 */
package app.util;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import androidx.core.content.res.ResourcesCompat;

import java.io.IOException;
import java.io.InputStream;

import library.core.LibraryInitializer;

public class ResourceUtils {

    /**
     * The caller owns the returned stream and must close it. A missing asset raises IOException.
     */
    public static InputStream openAsset(String resName) throws IOException {
        return LibraryInitializer.getApplication().getResources().getAssets().open(resName);
    }

    public static int getColor(int id) {
        // Uses the one-argument Resources lookup, so no theme is applied to the color.
        return LibraryInitializer.getApplication().getResources().getColor(id);
    }

    public static ColorStateList getColorStateList(int id) {
        // A null theme is passed, so theme attributes in the list are not resolved.
        return ResourcesCompat.getColorStateList(LibraryInitializer.getApplication().getResources(), id, null);
    }

    public static int getDimensionPixelOffset(int id) {
        return LibraryInitializer.getApplication().getResources().getDimensionPixelOffset(id);
    }

    public static int getDimensionPixel(int id) {
        // Same call as getDimensionPixelOffset: the dimension converted to pixels with the
        // fraction dropped.
        return LibraryInitializer.getApplication().getResources().getDimensionPixelOffset(id);
    }

    public static Drawable getDrawable(int id) {
        return LibraryInitializer.getApplication().getResources().getDrawable(id);
    }

    /**
     * Returns null instead of throwing when the asset is missing or cannot be decoded. The stream
     * is closed in finally in every case.
     */
    public static Drawable loadDrawableFromAsset(String fileName) {
        Drawable drawable = null;
        InputStream inputStream = null;
        try {
            inputStream = LibraryInitializer.getApplication().getAssets().open(fileName);
            drawable = Drawable.createFromStream(inputStream, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return drawable;
    }

    public static int[] getIntArray(int id) {
        return LibraryInitializer.getApplication().getResources().getIntArray(id);
    }

    public static int getInteger(int id) {
        return LibraryInitializer.getApplication().getResources().getInteger(id);
    }

    public static Resources getResources() {
        return LibraryInitializer.getApplication().getResources();
    }

    public static String getString(int id) {
        return LibraryInitializer.getApplication().getResources().getString(id);
    }

    public static String getFormattedString(int id,
                                            Object... formatArgs) {
        // formatArgs fill the string's format specifiers as String.format would.
        return LibraryInitializer.getApplication().getResources().getString(id, formatArgs);
    }

    public static String[] getStringArray(int id) {
        return LibraryInitializer.getApplication().getResources().getStringArray(id);

    }

    public static TypedArray obtainTypedArray(int id) {
        // The caller must recycle the returned TypedArray after reading it.
        return LibraryInitializer.getApplication().getResources().obtainTypedArray(id);
    }

}
