package db.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Room table for tasks. The default id drops a leading zero: 5 Mar 14:07:09 gives 305140709, and
 * the largest, 1231235959, stays below Integer.MAX_VALUE.
 */
@Entity
public class TaskEntity {
  private boolean enabled;

  // Default id is the creation time formatted as MMddHHmmss
  @PrimaryKey
  private int id = Integer.parseInt(new SimpleDateFormat("MMddHHmmss").format(new Date().getTime()));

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
