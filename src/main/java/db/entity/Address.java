/*
 * Room entity for a postal address with street, postal code and city, plus a toString that joins
 * whichever of those parts are set.
 */
package db.entity;

import androidx.room.Entity;

@Entity
public class Address {

  private String street;    //街道

  private String postalCode;

  private String city;    //城市

  public String getStreet() {
    return street;
  }

  public String getPostalCode() {
    return postalCode;
  }

  public String getCity() {
    return city;
  }

  public void setStreet(String street){
    this.street = street;
  }

  public void setPostalCode(String postalCode){
    this.postalCode = postalCode;
  }

  public void setCity(String city){
    this.city = city;
  }

  // Joins the non-empty parts with commas
  @Override
  public String toString() {
    // Parts go in street, city, postal-code order, e.g. street "Main", city "Rome", postal "00100"
    // gives "Main,Rome,00100".
    StringBuilder builder = new StringBuilder();
    if (this.street != null && !this.street.isEmpty()) {
      builder.append(this.street).append(",");
    }

    if (this.city != null && !this.city.isEmpty()) {
      builder.append(this.city).append(",");
    }

    if (this.postalCode != null && !this.postalCode.isEmpty()) {
      builder.append(this.postalCode);
    }

    String joined = builder.toString();
    // Trims the comma left after street or city when the postal code is missing, e.g. "Main,"
    // becomes "Main".
    if (joined.endsWith(",")) {
      return joined.substring(0, joined.length() - 1);
    }
    return joined;
  }
}
