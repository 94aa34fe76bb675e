/*
 * Holds the single_coupon, price and min_pay strings of one line to submit. All are text, so they
 * must be parsed before any comparison, such as price against min_pay.
 */
package mobi.selrelin.shop.bean;

import java.io.Serializable;

/**
 * One product of an order to submit.
 */
public class ProductInOrderSubmitBean implements Serializable {
  private String single_coupon;
  private String price;
  private String min_pay;

  public String getSingle_coupon() {
    return single_coupon;
  }

  public void setSingle_coupon(String single_coupon) {
    this.single_coupon = single_coupon;
  }

  public String getPrice() {
    return price;
  }

  public void setPrice(String price) {
    this.price = price;
  }

  public String getMin_pay() {
    return min_pay;
  }

  public void setMin_pay(String min_pay) {
    this.min_pay = min_pay;
  }
}
