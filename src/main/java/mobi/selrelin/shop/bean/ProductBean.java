/*
 * Holds one product row: id, name, price, price_yh, volume, image URL and single_coupon, all as
 * strings. Because the prices are strings, any arithmetic or comparison must parse them and decide
 * how to treat null or non-numeric text. Goods extends this class unchanged, so a field added here
 * also appears in search result rows.
 */
package mobi.selrelin.shop.bean;

import java.io.Serializable;

/**
 * A product of a list; Gson reads it from the server JSON.
 */
public class ProductBean implements Serializable {
  private String id;
  private String name;
  private String single_coupon;
  private String price_yh;
  private String price;
  private String volume;
  private String imgurl;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getSingle_coupon() {
    return single_coupon;
  }

  public void setSingle_coupon(String single_coupon) {
    this.single_coupon = single_coupon;
  }

  public String getPrice_yh() {
    return price_yh;
  }

  public void setPrice_yh(String price_yh) {
    this.price_yh = price_yh;
  }

  public String getPrice() {
    return price;
  }

  public void setPrice(String price) {
    this.price = price;
  }

  public String getVolume() {
    return volume;
  }

  public void setVolume(String volume) {
    this.volume = volume;
  }

  public String getImgurl() {
    return imgurl;
  }

  public void setImgurl(String imgurl) {
    this.imgurl = imgurl;
  }
}
