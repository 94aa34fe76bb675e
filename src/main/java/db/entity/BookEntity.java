/*
 * Room entity for a book row holding title, author, publisher, ISBN and year, each exposed through
 * a plain getter and setter for Room to map.
 */
package db.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class BookEntity {

  /**
   * Room assigns the id on insert when it is 0, so new books should leave it unset.
   */
  @PrimaryKey(autoGenerate = true)
  private int id;

  /**
   * Year is a primitive int, so an unset year reads as 0 rather than null.
   */
  @ColumnInfo
  private int year;

  @ColumnInfo
  private String title;

  @ColumnInfo
  private String author;

  @ColumnInfo
  private String publisher;

  @ColumnInfo
  private String isbn;

  public String getPublisher() {
    return publisher;
  }

  public String getIsbn() {
    return isbn;
  }

  public int getId() {
    return id;
  }

  public String getTitle() {
    return title;
  }

  public int getYear() {
    return year;
  }

  public String getAuthor() {
    return author;
  }

  public void setPublisher(String publisher) {
    this.publisher = publisher;
  }

  public void setIsbn(String isbn) {
    this.isbn = isbn;
  }

  public void setId(int id) {
    this.id = id;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setYear(int year) {
    this.year = year;
  }

  public void setAuthor(String author) {
    this.author = author;
  }
}
