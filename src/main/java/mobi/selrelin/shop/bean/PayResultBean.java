/*
 * Holds four strings of a payment request: out_trade_no, packageKeyValue, nonceStr and timeStamp.
 * Nothing here converts or checks them. timeStamp is a string, not a number.
 */
package mobi.selrelin.shop.bean;

import java.io.Serializable;

/**
 * Server answer with the payment request parameters.
 */
public class PayResultBean implements Serializable {
  private String out_trade_no;
  private String packageKeyValue;
  private String nonceStr;
  private String timeStamp;

  public String getOut_trade_no() {
    return out_trade_no;
  }

  public void setOut_trade_no(String out_trade_no) {
    this.out_trade_no = out_trade_no;
  }

  public String getPackageKeyValue() {
    return packageKeyValue;
  }

  public void setPackageKeyValue(String packageKeyValue) {
    this.packageKeyValue = packageKeyValue;
  }

  public String getNonceStr() {
    return nonceStr;
  }

  public void setNonceStr(String nonceStr) {
    this.nonceStr = nonceStr;
  }

  public String getTimeStamp() {
    return timeStamp;
  }

  public void setTimeStamp(String timeStamp) {
    this.timeStamp = timeStamp;
  }
}
