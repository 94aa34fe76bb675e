/*
 * Carries the sign-in result: a boxed status that stays null until set, plus score and num kept as
 * strings, so callers parse them before any arithmetic.
 */
package mobi.selrelin.shop.bean;

import java.io.Serializable;

/**
 * Server answer of signing in.
 */
public class SignBean implements Serializable {
  private Integer status;
  private String score;
  private String num;

  public Integer getStatus() {
    return status;
  }

  public void setStatus(Integer status) {
    this.status = status;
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
}
