/*
 * Serializable holder of the phone number lookup answer, with the number nested as data.mobile.
 */
package mobi.selrelin.login.bean;

import java.io.Serializable;

/**
 * Answer of the one-tap phone number lookup.
 */
public class UmResponse implements Serializable {
  private Data data;

  public Data getData() {
    return data;
  }

  public void setData(Data data) {
    this.data = data;
  }

  /**
   * The inner object that carries the mobile number. getData returns null until it is set.
   */
  public static class Data implements Serializable {
    private String mobile;

    public String getMobile() {
      return mobile;
    }

    public void setMobile(String mobile) {
      this.mobile = mobile;
    }
  }
}
