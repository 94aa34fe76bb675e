/*
 * Holds one plug-in entry: name, image, code and url, all strings. code is what selects the
 * action, so it must be compared with equals as text. Each field is null when the answer omits it.
 */
package mobi.selrelin.shop.bean;

import java.io.Serializable;

/**
 * One home plug-in; code "LIVE" opens the live page.
 */
public class Plug implements Serializable {
  private String name;
  private String image;
  private String code;
  private String url;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getImage() {
    return image;
  }

  public void setImage(String image) {
    this.image = image;
  }

  public String getCode() {
    return code;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }
}
