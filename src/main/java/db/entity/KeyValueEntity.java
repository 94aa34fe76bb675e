/*
 * Room entity storing one string value per unique string key.
 */
package db.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class KeyValueEntity {

  /**
   * Key defaults to the empty string so the non-null primary key is never null, even through the
   * no-argument constructor.
   */
  @NonNull
  @PrimaryKey
  private String key = "";

  @ColumnInfo
  private String value;

  public KeyValueEntity() {
  }

  @NonNull
  public String getKey() {
    return key;
  }

  public String getValue() {
    return value;
  }

  public void setKey(@NonNull String key) {
    this.key = key;
  }

  public void setValue(String value) {
    this.value = value;
  }

  public KeyValueEntity(@NonNull String key, String value) {
    this.key = key;
    this.value = value;
  }
}
