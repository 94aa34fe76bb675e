package db.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Room table for tasks. A new task's id is 0 until it is inserted; the insert then numbers it.
 */
@Entity
public class TaskEntity {
  private boolean enabled;

  @PrimaryKey(autoGenerate = true)
  private int id;

  private String title;

  private int priority;

  private int duration;

  public int getId() {
    return id;
  }

  public String getTitle() {
    return title;
  }

  public int getPriority() {
    return priority;
  }

  public int getDuration() {
    return duration;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public void setId(int id) {
    this.id = id;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setPriority(int priority) {
    this.priority = priority;
  }

  public void setDuration(int duration) {
    this.duration = duration;
  }
}
