/*
 * Customer record holding name, contact, age, loyalty points and a note, with its Address fields
 * embedded into the same row rather than a separate table.
 */
package db.entity;

import androidx.room.Embedded;
import androidx.room.Entity;

@Entity
public class Customer {

  private String firstName;

  private String lastName;

  private String email;

  /**
   * Embedded, so street, postalCode and city become columns of this entity's own table; a null
   * address stores them as null.
   */
  @Embedded
  private Address address;

  private int loyaltyPoints;

  private int age;

  private String note;

  public Address getAddress() {
    return address;
  }

  public int getAge() {
    return age;
  }

  public String getNote() {
    return note;
  }

  public String getLastName() {
    return lastName;
  }

  public int getLoyaltyPoints() {
    return loyaltyPoints;
  }

  public String getFirstName() {
    return firstName;
  }

  public String getEmail() {
    return email;
  }

  public String getName() {
    // Joins first and last name with no separator, treating null as empty: "Ann" and null give
    // "Ann"; both null give "".
    return (firstName == null ? "" : firstName) + (lastName == null ? "" : lastName);
  }

  public String getDescription() {
    // Returns the same note text as getNote.
    return note;
  }

  public void setAddress(Address address) {
    this.address = address;
  }

  public void setAge(int age) {
    this.age = age;
  }

  public void setNote(String note) {
    this.note = note;
  }

  public void setLastName(String lastName) {
    this.lastName = lastName;
  }

  public void setLoyaltyPoints(int loyaltyPoints) {
    this.loyaltyPoints = loyaltyPoints;
  }

  public void setFirstName(String firstName) {
    this.firstName = firstName;
  }

  public void setEmail(String email) {
    this.email = email;
  }
}
