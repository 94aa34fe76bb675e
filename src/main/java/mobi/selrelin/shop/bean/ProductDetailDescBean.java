/*
 * Holds one text string for a list row. The no-argument constructor leaves desc null, and the
 * other constructor sets it directly.
 */
package mobi.selrelin.shop.bean;

import java.io.Serializable;

/**
 * Product detail row with a sales text.
 */
public class ProductDetailDescBean implements Serializable {
  private String desc;

  public String getDesc() {
    return desc;
  }

  public void setDesc(String desc) {
    this.desc = desc;
  }

  public ProductDetailDescBean() {
  }

  public ProductDetailDescBean(String desc) {
    this.desc = desc;
  }
}
