/*
 * Carries only tapIndex, a string, so callers compare it with "1" or "2" as text. It is null when
 * unset.
 */
package mobi.selrelin.shop.bean;

import java.io.Serializable;

/**
 * Return request details; tapIndex "1" money only, "2" money and goods.
 */
public class ReturnDetail implements Serializable {
  private String tapIndex;

  public String getTapIndex() {
    return tapIndex;
  }

  public void setTapIndex(String tapIndex) {
    this.tapIndex = tapIndex;
  }
}
