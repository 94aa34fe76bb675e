/*
 * Room calls these two converters to store a String[] field as JSON text, such as ["a","b"], and
 * to read it back.
 */
package db.converter;

import androidx.room.TypeConverter;

import com.google.gson.Gson;

/**
 * String arrays stored as one JSON text column.
 */
public class ColorListConverter {

  /**
   * A null array is stored as SQL NULL.
   */
  @TypeConverter
  public static String fromArray(String[] array) {
    if (array == null) {
      return null;
    }
    return new Gson().toJson(array);
  }

  /**
   * A NULL column reads as an empty array, since the entities' setTags do not accept null.
   */
  @TypeConverter
  public static String[] toArray(String json) {
    if (json == null) {
      return new String[0];
    }
    // Gson also returns null for text holding the JSON null literal, which then reads as an empty
    // array too.
    String[] array = new Gson().fromJson(json, String[].class);
    return array == null ? new String[0] : array;
  }
}
