/*
 * Holds one video URL string. The no-argument constructor leaves url null, and the other stores
 * the given value directly.
 */
package mobi.selrelin.distribution.bean;

import java.io.Serializable;

/**
 * Video row of a product detail.
 */
public class VideoData implements Serializable {
  private String url;

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public VideoData() {
  }

  public VideoData(String url) {
    this.url = url;
  }
}
