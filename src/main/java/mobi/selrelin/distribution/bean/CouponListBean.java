/*
 * All fields are strings with no parsing or checks, so amounts, limits and end times stay as text,
 * and each is null until set. Being Serializable, it can be put whole into a Bundle or Intent.
 */
package mobi.selrelin.distribution.bean;

import java.io.Serializable;

/**
 * One coupon of the coupon list answer.
 */
public class CouponListBean implements Serializable {
  private String name;
  private String limit;
  private String money;
  private String end_time;
  private String id;
  private String point;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getLimit() {
    return limit;
  }

  public void setLimit(String limit) {
    this.limit = limit;
  }

  public String getMoney() {
    return money;
  }

  public void setMoney(String money) {
    this.money = money;
  }

  public String getEnd_time() {
    return end_time;
  }

  public void setEnd_time(String end_time) {
    this.end_time = end_time;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getPoint() {
    return point;
  }

  public void setPoint(String point) {
    this.point = point;
  }
}
