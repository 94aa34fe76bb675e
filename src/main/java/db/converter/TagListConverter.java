/*
 * Room converters that store an Order list as one Gson JSON string and rebuild the list on read.
 */
package db.converter;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import app.data.entity.Order;

public class TagListConverter {

  @TypeConverter
  public String toJson(List<Order> orderList) {
    return new Gson().toJson(orderList);
  }

  @TypeConverter
  public List<Order> fromJson(String jsonList) {
    // TypeToken keeps the generic element type that erasure drops, so Gson builds Order items.
    Type type = new TypeToken<List<Order>>() {
    }.getType();
    return new Gson().fromJson(jsonList, type);
  }
}
