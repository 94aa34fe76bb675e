/*
 * A serializable record of one search result, with every field a String kept exactly as it was set
 * and no parsing or checks. Prices and volume are held as text, so a caller that compares or sums
 * them must parse them first. Any field may be null.
 */
package mobi.selrelin.distribution.bean;

import java.io.Serializable;

/**
 * One Taobao affiliate search result.
 */
public class GoodsInTBK implements Serializable {
  private String title;
  private String zkFinalPrice;
  private String reservePrice;
  private String volume;
  private String pictUrl;
  /**
   * Read through getClickUrl. Nothing here checks that it is a link or that it is non-empty.
   */
  private String clickUrl;

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getZkFinalPrice() {
    return zkFinalPrice;
  }

  public void setZkFinalPrice(String zkFinalPrice) {
    this.zkFinalPrice = zkFinalPrice;
  }

  public String getReservePrice() {
    return reservePrice;
  }

  public void setReservePrice(String reservePrice) {
    this.reservePrice = reservePrice;
  }

  public String getVolume() {
    return volume;
  }

  public void setVolume(String volume) {
    this.volume = volume;
  }

  public String getPictUrl() {
    return pictUrl;
  }

  public void setPictUrl(String pictUrl) {
    this.pictUrl = pictUrl;
  }

  /** The offer's link. */
  public String getClickUrl() {
    return clickUrl;
  }

  public void setClickUrl(String clickUrl) {
    this.clickUrl = clickUrl;
  }
}
