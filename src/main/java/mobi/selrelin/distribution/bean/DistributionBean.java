/*
 * A plain holder of a discovery entry's string fields, with no checks and nothing derived.
 * eliteId, materialId and channel carry the same names as the arguments the JD, Taobao and PDD
 * selection lists read. Every field stays null until set.
 */
package mobi.selrelin.distribution.bean;

import java.io.Serializable;

/**
 * One entry of the discovery page; type ("jd", "tb", "pdd") is set by the page after loading.
 */
public class DistributionBean implements Serializable {
  private String type;
  private String linkStyle;
  private String pid;
  private String shortUrl;
  private String materialId;
  private String eliteId;
  private String channel;
  private String title;
  private String pinback;
  private String categoryName;

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getLinkStyle() {
    return linkStyle;
  }

  public void setLinkStyle(String linkStyle) {
    this.linkStyle = linkStyle;
  }

  public String getPid() {
    return pid;
  }

  public void setPid(String pid) {
    this.pid = pid;
  }

  public String getShortUrl() {
    return shortUrl;
  }

  public void setShortUrl(String shortUrl) {
    this.shortUrl = shortUrl;
  }

  public String getMaterialId() {
    return materialId;
  }

  public void setMaterialId(String materialId) {
    this.materialId = materialId;
  }

  public String getEliteId() {
    return eliteId;
  }

  public void setEliteId(String eliteId) {
    this.eliteId = eliteId;
  }

  public String getChannel() {
    return channel;
  }

  public void setChannel(String channel) {
    this.channel = channel;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getPinback() {
    return pinback;
  }

  public void setPinback(String pinback) {
    this.pinback = pinback;
  }

  public String getCategoryName() {
    return categoryName;
  }

  public void setCategoryName(String categoryName) {
    this.categoryName = categoryName;
  }
}
