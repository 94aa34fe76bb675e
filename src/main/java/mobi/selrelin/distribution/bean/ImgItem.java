/*
 * Holds one image source string. The no-argument constructor leaves src null, and the other stores
 * the given value directly.
 */
package mobi.selrelin.distribution.bean;

import java.io.Serializable;

/**
 * Image row of a product detail description.
 */
public class ImgItem implements Serializable {
  private String src;

  public String getSrc() {
    return src;
  }

  public void setSrc(String src) {
    this.src = src;
  }

  public ImgItem() {
  }

  public ImgItem(String src) {
    this.src = src;
  }
}
