/*
 * One score record whose int type MyScoreFragment.getTypeName turns into a label; score and time
 * are kept as display strings, and type is 0 until set.
 */
package mobi.selrelin.shop.bean;

import java.io.Serializable;

/**
 * One score record (its fields are read by the record binder).
 */
public class SignRecord implements Serializable {
  private int type;
  private String sign_score;
  private String sign_time;

  public int getType() {
    return type;
  }

  public String getSign_score() {
    return sign_score;
  }

  public String getSign_time() {
    return sign_time;
  }
}
