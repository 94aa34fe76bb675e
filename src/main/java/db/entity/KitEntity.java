/*
 * Room entity for one kit entry per kit function and user, holding its display name, description,
 * icon, category, count and tags. The convenience constructor takes string resource ids and
 * resolves name, description and icon to text through the application context, so it needs that
 * context available; Room itself uses the no-argument constructor and setters.
 */
package db.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.TypeConverters;

import db.converter.ColorListConverter;
import mobi.selrelin.shop.MainApplication;

/**
 * The composite key lets the same kitFunction repeat across users, but only once per user.
 */
@Entity(primaryKeys = {"kitFunction","userId"})
public class KitEntity {

  @NonNull
  private String kitFunction = "";

  @NonNull
  private String userId = "";

  private int nameResId;

  private String name;

  @NonNull
  private String category = "";

  private int descResId;

  private String description;

  // Boxed Integer so the count can be stored as null.
  private Integer count;

  private String icon;

  @TypeConverters(ColorListConverter.class)
  private String[] tags;

  public KitEntity() {
  }

  public String[] getTags() {
    // Hands out a copy, or an empty array when tags were never set.
    if (tags != null) {
      return tags.clone();
    }
    return new String[]{};
  }

  public Integer getCount() {
    return count;
  }

  public int getNameResId() {
    return nameResId;
  }

  public String getName() {
    return name;
  }

  public int getDescResId() {
    return descResId;
  }

  public String getDescription() {
    return description;
  }

  @NonNull
  public String getUserId() {
    return userId;
  }

  @NonNull
  public String getKitFunction() {
    return kitFunction;
  }

  public String getIcon() {
    return icon;
  }

  @NonNull
  public String getCategory() {
    return category;
  }

  public void setTags(String[] tags) {
    this.tags = tags.clone();
  }

  public void setCount(Integer count) {
    this.count = count;
  }

  public void setNameResId(int nameResId) {
    this.nameResId = nameResId;
    // Also overwrites name with the resource string, so a different name needs a later setName
    // call.
    setName(MainApplication.getAppContext().getResources().getString(nameResId));
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setDescResId(int descResId) {
    this.descResId = descResId;
    setDescription(MainApplication.getAppContext().getResources().getString(descResId));
  }

  public void setDescription(String description) {
    // Null is ignored, so the earlier description stays.
    if (description != null) {
      this.description = description;
    }
  }

  public void setUserId(@NonNull String userId) {
    this.userId = userId;
  }

  public void setKitFunction(@NonNull String kitFunction) {
    this.kitFunction = kitFunction;
  }

  public void setIcon(String icon) {
    this.icon = icon;
  }

  public void setCategory(@NonNull String category) {
    this.category = category;
  }

  @Ignore
  public KitEntity(@NonNull String kitFunction,
                   @NonNull String userId,
                   int descResId,
                   int nameResId,
                   @NonNull String category,
                   Integer count,
                   int iconResId,
                   String... tags) {
    setKitFunction(kitFunction);
    setUserId(userId);
    setNameResId(nameResId);
    setCategory(category);
    setDescResId(descResId);
    setCount(count);

    // The icon field keeps the resolved resource text, not the iconResId number.
    setIcon(MainApplication.getAppContext().getResources().getString(iconResId));
    // With no varargs tags this stores an empty array.
    setTags(tags);
  }
}
