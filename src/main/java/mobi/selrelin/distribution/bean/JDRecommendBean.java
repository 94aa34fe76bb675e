/*
 * A JD item is a tree. The item holds skuId, skuName and inOrderCount30Days as strings, plus three
 * static nested holders for price, images and coupons, and each holder can be built and serialized
 * without an outer item. Every getter returns what was stored, so any level may be null. Callers
 * must check each step, for example getCouponInfo(), then getCouponList(), then an element.
 */
package mobi.selrelin.distribution.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One JD affiliate goods item.
 */
public class JDRecommendBean implements Serializable {
  private String skuId;
  private String skuName;
  /**
   * Held as a String, not a number, so parse it before comparing.
   */
  private String inOrderCount30Days;
  private PriceInfo priceInfo;
  private ImageInfo imageInfo;
  private CouponInfo couponInfo;

  public String getSkuId() {
    return skuId;
  }

  public void setSkuId(String skuId) {
    this.skuId = skuId;
  }

  public String getSkuName() {
    return skuName;
  }

  public void setSkuName(String skuName) {
    this.skuName = skuName;
  }

  public String getInOrderCount30Days() {
    return inOrderCount30Days;
  }

  public void setInOrderCount30Days(String inOrderCount30Days) {
    this.inOrderCount30Days = inOrderCount30Days;
  }

  public PriceInfo getPriceInfo() {
    return priceInfo;
  }

  public void setPriceInfo(PriceInfo priceInfo) {
    this.priceInfo = priceInfo;
  }

  public ImageInfo getImageInfo() {
    return imageInfo;
  }

  public void setImageInfo(ImageInfo imageInfo) {
    this.imageInfo = imageInfo;
  }

  public CouponInfo getCouponInfo() {
    return couponInfo;
  }

  public void setCouponInfo(CouponInfo couponInfo) {
    this.couponInfo = couponInfo;
  }

  public static class PriceInfo implements Serializable {
    private String price;
    /**
     * Both prices are strings, and nothing here relates lowestCouponPrice to price.
     */
    private String lowestCouponPrice;

    public String getPrice() {
      return price;
    }

    public void setPrice(String price) {
      this.price = price;
    }

    public String getLowestCouponPrice() {
      return lowestCouponPrice;
    }

    public void setLowestCouponPrice(String lowestCouponPrice) {
      this.lowestCouponPrice = lowestCouponPrice;
    }
  }

  /**
   * Wraps the image list one level deep. The first image URL is therefore
   * getImageInfo().getImageList().get(0).getUrl(), and any of those steps may be null or empty.
   */
  public static class ImageInfo implements Serializable {
    private List<ImageItem> imageList;

    public List<ImageItem> getImageList() {
      return imageList;
    }

    public void setImageList(List<ImageItem> imageList) {
      this.imageList = imageList;
    }
  }

  public static class ImageItem implements Serializable {
    private String url;

    public String getUrl() {
      return url;
    }

    public void setUrl(String url) {
      this.url = url;
    }
  }

  public static class CouponInfo implements Serializable {
    private List<CouponItem> couponList;

    public List<CouponItem> getCouponList() {
      return couponList;
    }

    public void setCouponList(List<CouponItem> couponList) {
      this.couponList = couponList;
    }
  }

  public static class CouponItem implements Serializable {
    /**
     * Both times are boxed Long, so an unset time is null and unboxing it to long throws
     * NullPointerException. The get prefix of the field names doubles in the accessors, as in
     * getGetStartTime.
     */
    private Long getStartTime;
    private Long getEndTime;
    private String discount;
    private String quota;
    private String link;

    public Long getGetStartTime() {
      return getStartTime;
    }

    public void setGetStartTime(Long getStartTime) {
      this.getStartTime = getStartTime;
    }

    public Long getGetEndTime() {
      return getEndTime;
    }

    public void setGetEndTime(Long getEndTime) {
      this.getEndTime = getEndTime;
    }

    public String getDiscount() {
      return discount;
    }

    public void setDiscount(String discount) {
      this.discount = discount;
    }

    public String getQuota() {
      return quota;
    }

    public void setQuota(String quota) {
      this.quota = quota;
    }

    public String getLink() {
      return link;
    }

    public void setLink(String link) {
      this.link = link;
    }
  }
}
