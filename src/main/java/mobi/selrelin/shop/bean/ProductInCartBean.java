/*
 * Holds one cart row: server fields plus isChecked, a client-side selection flag. num is a
 * primitive int, so a missing count reads as 0. price stays a string and must be parsed before it
 * is multiplied by num.
 */
package mobi.selrelin.shop.bean;

import java.io.Serializable;

/**
 * One cart row; id is sent as cart_id.
 */
public class ProductInCartBean implements Serializable {
  private String id;
  private String pro_name;
  private String size;
  private String price;
  private int num;
  /**
   * Starts false, so a freshly loaded row is unselected. Its setter is named setChecked, not
   * setIsChecked.
   */
  private boolean isChecked;
  private String imgurl;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getPro_name() {
    return pro_name;
  }

  public void setPro_name(String pro_name) {
    this.pro_name = pro_name;
  }

  public String getSize() {
    return size;
  }

  public void setSize(String size) {
    this.size = size;
  }

  public String getPrice() {
    return price;
  }

  public void setPrice(String price) {
    this.price = price;
  }

  public int getNum() {
    return num;
  }

  public void setNum(int num) {
    this.num = num;
  }

  public boolean isChecked() {
    return isChecked;
  }

  public void setChecked(boolean isChecked) {
    this.isChecked = isChecked;
  }

  public String getImgurl() {
    return imgurl;
  }

  public void setImgurl(String imgurl) {
    this.imgurl = imgurl;
  }
}
