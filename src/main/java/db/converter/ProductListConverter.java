/*
 * Room uses these converters to keep a Set<String> field as JSON array text. Writing a set and
 * reading it back gives an equal set, though the order of entries may differ.
 */
package db.converter;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.Set;

/**
 * String sets stored as one JSON text column.
 */
public class ProductListConverter {

  /**
   * A null set is stored as SQL NULL.
   */
  @TypeConverter
  public static String fromSet(Set<String> set) {
    if (set == null) {
      return null;
    }
    return new Gson().toJson(set);
  }

  /**
   * A NULL column reads as an empty set, as a new UserEntity starts with one.
   */
  @TypeConverter
  public static Set<String> toSet(String json) {
    if (json == null) {
      return new HashSet<>();
    }
    // The anonymous TypeToken subclass keeps the generic type, so Gson builds a HashSet<String>,
    // and repeated entries in the text collapse to one.
    Type type = new TypeToken<HashSet<String>>() {
    }.getType();
    Set<String> set = new Gson().fromJson(json, type);
    return set == null ? new HashSet<>() : set;
  }
}
