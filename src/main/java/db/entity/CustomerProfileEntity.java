/*
 * Room entity for a customer profile keyed by a caller-assigned id, embedding a Customer's columns
 * alongside nickname, phone, location fields and a tag array. The class-level ColorListConverter
 * registration applies to its columns, including the tags array.
 */
package db.entity;

import androidx.room.ColumnInfo;
import androidx.room.Embedded;
import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import db.converter.ColorListConverter;

@Entity
@TypeConverters(ColorListConverter.class)
public class CustomerProfileEntity {
  @PrimaryKey
  private int id;

  @Embedded
  private Customer customer;

  private String nickname;

  /**
   * 手机
   */
  @ColumnInfo
  private String phone;

  private String[] tags;//客户标签

  private String zipCode;

  private String region;

  private String city;

  public String getPhone() {
    return phone;
  }

  public Customer getCustomer() {
    return customer;
  }

  public String getNickname() {
    return nickname;
  }

  public String[] getTags() {
    // Returns a copy so callers cannot alter the stored array, and an empty array instead of null
    // when no tags are set.
    if (tags != null) {
      return tags.clone();
    }
    return new String[]{};
  }

  public int getId() {
    return id;
  }

  public String getZipCode() {
    return zipCode;
  }

  public String getRegion() {
    return region;
  }

  public String getCity() {
    return city;
  }

  public void setPhone(String phone) {
    this.phone = phone;
  }

  public void setCustomer(Customer customer) {
    this.customer = customer;
  }

  public void setNickname(String nickname) {
    this.nickname = nickname;
  }

  public void setTags(String[] tags) {
    // Stores a copy of the given array; a null argument throws NullPointerException.
    this.tags = tags.clone();
  }

  public void setId(int id) {
    this.id = id;
  }

  public void setZipCode(String zipCode) {
    this.zipCode = zipCode;
  }

  public void setRegion(String region) {
    this.region = region;
  }

  public void setCity(String city) {
    this.city = city;
  }
}
