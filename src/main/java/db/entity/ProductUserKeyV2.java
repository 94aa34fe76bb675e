/*
 * Room entity pairing a product number with a user id, one row per pair, with the same columns as
 * ProductUserKey but without the setProductId alias.
 */
package db.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;

@Entity(primaryKeys = {"productNumber","userId"})
public class ProductUserKeyV2 {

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

  public void setUserId(@NonNull String userId) {
    this.userId = userId;
  }
}
