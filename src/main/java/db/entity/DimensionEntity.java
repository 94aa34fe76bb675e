package db.entity;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

@Entity
public class DimensionEntity {

  @PrimaryKey(autoGenerate = true)
  private int id;

  private int width; //宽→

  private int height;//高↑

  private int depth;//深L

  public int getDepth() {
    return depth;
  }

  public int getId() {
    return id;
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  public void setDepth(int depth) {
    this.depth = depth;
  }

  public void setId(int id) {
    this.id = id;
  }

  public void setWidth(int width) {
    this.width = width;
  }

  public void setHeight(int height) {
    this.height = height;
  }

  /**
   * 允许缺省 id
   */
  @Ignore
  public DimensionEntity(int height, int depth) {
    // Width is not set here and stays 0, and id stays 0 so Room numbers the row on insert.
    this.height = height;
    this.depth = depth;
  }

  public DimensionEntity() {
  }
}
