/*
 * Pairs a product id, commodityId, with sid. Both are plain strings and are null when unset.
 */
package mobi.selrelin.shop.bean;

import java.io.Serializable;

/**
 * One product to comment on.
 */
public class CommentGetBean implements Serializable {
  private String commodityId;
  private String sid;

  public String getCommodityId() {
    return commodityId;
  }

  public void setCommodityId(String commodityId) {
    this.commodityId = commodityId;
  }

  public String getSid() {
    return sid;
  }

  public void setSid(String sid) {
    this.sid = sid;
  }
}
