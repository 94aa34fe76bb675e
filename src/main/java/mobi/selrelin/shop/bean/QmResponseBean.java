/*
 * status is an Integer, so it is null when missing. Compare it with equals or check for null
 * first, because unboxing null throws.
 */
package mobi.selrelin.shop.bean;

import java.io.Serializable;

/**
 * Plain server answer: status 1 means success, info the message.
 */
public class QmResponseBean implements Serializable {
  private Integer status;
  private String info;

  public Integer getStatus() {
    return status;
  }

  public void setStatus(Integer status) {
    this.status = status;
  }

  public String getInfo() {
    return info;
  }

  public void setInfo(String info) {
    this.info = info;
  }
}
