/*
 * Pairs a headline title with its url; both are plain mutable strings with no checks, so an empty
 * or null url is kept as given.
 */
package mobi.selrelin.shop.bean;

import java.io.Serializable;

/**
 * One notice headline.
 */
public class SimpleNoticeBean implements Serializable {
  private String url;
  private String title;

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }
}
