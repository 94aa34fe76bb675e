/*
 * Room entity pairing a product number with a user id, one row per pair.
 */
package db.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;

@Entity(primaryKeys = {"productNumber","userId"})
public class ProductUserKey {

  private int productNumber;

  @NonNull
  private String userId = "";

  public int getProductNumber() {
    return productNumber;
  }

  @NonNull
  public String getUserId() {
    return userId;
  }

  public void setProductNumber(int productNumber) {
    this.productNumber = productNumber;
  }

  // Alias that stores the id as productNumber; there is no separate productId column.
  public void setProductId(int productId) {
    setProductNumber(productId);
  }

  public void setUserId(@NonNull String userId) {
    this.userId = userId;
  }
}
