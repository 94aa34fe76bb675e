/*
 * Room converters that store a Detail list as one Gson JSON string and rebuild the list on read.
 */
package db.converter;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import app.data.entity.Detail;

public class NoteListConverter {

  @TypeConverter
  public String toJson(List<Detail> detailList) {
    return new Gson().toJson(detailList);
  }

  @TypeConverter
  public List<Detail> fromJson(String jsonList) {
    // TypeToken keeps the generic element type that erasure drops, so Gson builds Detail items.
    Type type = new TypeToken<List<Detail>>() {
    }.getType();
    return new Gson().fromJson(jsonList, type);
  }
}
