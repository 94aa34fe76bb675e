/*
 * Room entity for a user keyed by a string id, holding a timestamp, verified, active and deleted
 * flags, a permission set and a tag array. Set and product-list converters are registered for the
 * whole class, while tags use their own field-level converter.
 */
package db.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import java.util.HashSet;
import java.util.Set;

import db.converter.ColorListConverter;
import db.converter.ProductListConverter;
import db.converter.SetConverter;

@Entity
@TypeConverters({SetConverter.class, ProductListConverter.class})
public class UserEntity {
  @NonNull
  @PrimaryKey
  private String id = "";

  private long timestamp;

  private boolean verified;

  private boolean deleted = false;//该用户是否被删除

  private boolean active;

  @TypeConverters(ColorListConverter.class)
  private String[] tags;

  // Starts as an empty HashSet so a new entity's permissions are not null, though setPermissions
  // may store null.
  private Set<String> permissions = new HashSet<>();

  public long getTimestamp() {
    return timestamp;
  }

  public Set<String> getPermissions() {
    // Returns the stored set itself, so changes made by the caller change this entity.
    return permissions;
  }

  @NonNull
  public String getId() {
    return id;
  }

  public String[] getTags() {
    // Returns a copy, or an empty array when no tags are set.
    if (tags != null) {
      return tags.clone();
    }
    return new String[]{};
  }

  public boolean isVerified() {
    return verified;
  }

  public boolean isActive() {
    return active;
  }

  public boolean isDeleted() {
    return deleted;
  }

  public void setVerified(boolean verified) {
    this.verified = verified;
  }

  public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }

  public void setPermissions(Set<String> permissions) {
    this.permissions = permissions;
  }

  public void setActive(boolean active) {
    this.active = active;
  }

  public void setId(@NonNull String id) {
    this.id = id;
  }

  public void setDeleted(boolean deleted) {
    this.deleted = deleted;
  }

  public void setTags(String[] tags) {
    this.tags = tags.clone();
  }
}
