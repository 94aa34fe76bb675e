/*
 * Serializable user record with an account id, a mobile number and two further user ids. Each is a
 * plain nullable string with a getter and a setter.
 */
package mobi.selrelin.login.bean;

import java.io.Serializable;

/**
 * The logged-in user as the login server returns it.
 */
public class User implements Serializable {
  private String qmid;
  private String mobile;
  /**
   * qmdUserid and qmqUserId differ in the case of "id", and each accessor follows its field name
   * as written.
   */
  private String qmdUserid;
  private String qmqUserId;

  public String getQmid() {
    return qmid;
  }

  public void setQmid(String qmid) {
    this.qmid = qmid;
  }

  public String getMobile() {
    return mobile;
  }

  public void setMobile(String mobile) {
    this.mobile = mobile;
  }

  public String getQmdUserid() {
    return qmdUserid;
  }

  public void setQmdUserid(String qmdUserid) {
    this.qmdUserid = qmdUserid;
  }

  public String getQmqUserId() {
    return qmqUserId;
  }

  public void setQmqUserId(String qmqUserId) {
    this.qmqUserId = qmqUserId;
  }
}
