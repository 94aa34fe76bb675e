package db.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class OptionEntity {
  @PrimaryKey(autoGenerate = true)
  private int id;

  private String label;
  private String value;
  private int level;
  private int sortOrder;

  /**
   * The only constructor, so Room fills rows through it by matching parameter names to fields; id
   * stays 0 here and is assigned on insert. The argument order puts sortOrder before level.
   */
  public OptionEntity(String label, String value, int sortOrder, int level) {
    this.label = label;
    this.value = value;
    this.sortOrder = sortOrder;
    this.level = level;
  }

  public String getValue() {
    return value;
  }

  public int getId() {
    return id;
  }

  public String getLabel() {
    return label;
  }

  public int getLevel() {
    return level;
  }

  public int getSortOrder() {
    return sortOrder;
  }

  public void setValue(String value) {
    this.value = value;
  }

  public void setId(int id) {
    this.id = id;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public void setLevel(int level) {
    this.level = level;
  }

  public void setSortOrder(int sortOrder) {
    this.sortOrder = sortOrder;
  }
}
