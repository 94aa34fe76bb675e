/*
 * Holds the totals of an order to submit: reduce_money, money and price as strings, the delivery
 * fee yunfei as an int, and the product lines in pro.
 */
package mobi.selrelin.shop.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Server answer of an order to submit; yunfei 0 means free delivery.
 */
public class ProductInOrderSubmtRootBean implements Serializable {
  private String reduce_money;
  /**
   * This is a primitive int, so an answer without it reads as 0, the same as free delivery. The
   * two cases cannot be told apart here.
   */
  private int yunfei;
  private String money;
  private String price;
  private List<ProductInOrderSubmitBean> pro;

  public String getReduce_money() {
    return reduce_money;
  }

  public void setReduce_money(String reduce_money) {
    this.reduce_money = reduce_money;
  }

  public int getYunfei() {
    return yunfei;
  }

  public void setYunfei(int yunfei) {
    this.yunfei = yunfei;
  }

  public String getMoney() {
    return money;
  }

  public void setMoney(String money) {
    this.money = money;
  }

  public String getPrice() {
    return price;
  }

  public void setPrice(String price) {
    this.price = price;
  }

  public List<ProductInOrderSubmitBean> getPro() {
    return pro;
  }

  public void setPro(List<ProductInOrderSubmitBean> pro) {
    this.pro = pro;
  }
}
