/*
 * A serializable record of one goods item: names, image and link as strings, the three money
 * amounts as int, and search identifiers as strings. An int amount is 0 when never set while an
 * unset String stays null, so a missing price and a zero price look the same.
 */
package mobi.selrelin.distribution.bean.pdd;

import java.io.Serializable;

/**
 * One Pinduoduo goods item; prices and coupon_discount in fen.
 */
public class GoodsInPdd implements Serializable {
  private String goods_name;
  private String goods_image_url;
  /**
   * In fen, so dividing by 100 gives yuan: 1990 becomes 19.90. An int holds up to 2147483647 fen,
   * about 21 million yuan.
   */
  private int min_group_price;
  private int min_normal_price;
  private int coupon_discount;
  private String sales_tip;
  /**
   * zs_duo_id, search_id and goods_sign are opaque strings, stored and returned unchanged. Their
   * underscore names carry into the accessor names.
   */
  private String zs_duo_id;
  private String search_id;
  private String goods_sign;
  private String mobile_url;

  public String getGoods_name() {
    return goods_name;
  }

  public void setGoods_name(String goods_name) {
    this.goods_name = goods_name;
  }

  public String getGoods_image_url() {
    return goods_image_url;
  }

  public void setGoods_image_url(String goods_image_url) {
    this.goods_image_url = goods_image_url;
  }

  public int getMin_group_price() {
    return min_group_price;
  }

  public void setMin_group_price(int min_group_price) {
    this.min_group_price = min_group_price;
  }

  public int getMin_normal_price() {
    return min_normal_price;
  }

  public void setMin_normal_price(int min_normal_price) {
    this.min_normal_price = min_normal_price;
  }

  public int getCoupon_discount() {
    return coupon_discount;
  }

  public void setCoupon_discount(int coupon_discount) {
    this.coupon_discount = coupon_discount;
  }

  public String getSales_tip() {
    return sales_tip;
  }

  public void setSales_tip(String sales_tip) {
    this.sales_tip = sales_tip;
  }

  public String getZs_duo_id() {
    return zs_duo_id;
  }

  public void setZs_duo_id(String zs_duo_id) {
    this.zs_duo_id = zs_duo_id;
  }

  public String getSearch_id() {
    return search_id;
  }

  public void setSearch_id(String search_id) {
    this.search_id = search_id;
  }

  public String getGoods_sign() {
    return goods_sign;
  }

  public void setGoods_sign(String goods_sign) {
    this.goods_sign = goods_sign;
  }

  /** The offer's link. */
  public String getMobile_url() {
    return mobile_url;
  }

  public void setMobile_url(String mobile_url) {
    this.mobile_url = mobile_url;
  }
}
