/*
 * Holds the sign-in state with its score, num and details text; every field is a reference type,
 * so each is null until set.
 */
package mobi.selrelin.shop.bean;

import java.io.Serializable;

/**
 * Server answer of the sign-in state: sign_status 0 signed, 1 not.
 */
public class SignInfoBean implements Serializable {
  /**
   * Compare with equals or unbox only after a null check, since it is a boxed Integer and unboxing
   * a null value throws.
   */
  private Integer sign_status;
  private String score;
  private String num;
  private String details;

  public Integer getSign_status() {
    return sign_status;
  }

  public void setSign_status(Integer sign_status) {
    this.sign_status = sign_status;
  }

  public String getScore() {
    return score;
  }

  public void setScore(String score) {
    this.score = score;
  }

  public String getNum() {
    return num;
  }

  public void setNum(String num) {
    this.num = num;
  }

  public String getDetails() {
    return details;
  }

  public void setDetails(String details) {
    this.details = details;
  }
}
