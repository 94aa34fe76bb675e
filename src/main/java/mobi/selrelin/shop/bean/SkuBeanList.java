/*
 * Holds one size of a product with its own name, price and a Pro; QmOrderSubmitActivity picks the
 * sku whose cid equals the productSize extra and shows its name and price.
 */
package mobi.selrelin.shop.bean;

import java.io.Serializable;
import mobi.selrelin.distribution.bean.Pro;

/**
 * One size (sku) of a product; cid is sent as the size id.
 */
public class SkuBeanList implements Serializable {
  private String cid;
  private String name;
  private String price;
  private Pro pro;

  public String getCid() {
    return cid;
  }

  public void setCid(String cid) {
    this.cid = cid;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getPrice() {
    return price;
  }

  public void setPrice(String price) {
    this.price = price;
  }

  public Pro getPro() {
    return pro;
  }

  public void setPro(Pro pro) {
    this.pro = pro;
  }
}
