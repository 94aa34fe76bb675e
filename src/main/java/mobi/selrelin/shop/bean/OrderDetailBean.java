/*
 * Holds one order: its id and sNo, the recipient's name, mobile and address, the product lines in
 * list, and its money and status fields. Every amount, including z_price, consumer_money and
 * freight, is a string, so any sum must parse the values first.
 */
package mobi.selrelin.shop.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Server answer of one order.
 */
public class OrderDetailBean implements Serializable {
  private String id;
  private String sNo;
  private String name;
  private String mobile;
  private String address;
  /**
   * Each entry is a ProductInOrderCenter, the same line type the order list uses. A line therefore
   * carries its own r_status beside the order's rstatus.
   */
  private List<ProductInOrderCenter> list;
  private String z_price;
  private String consumer_money;
  /**
   * A string id, null when the order has none.
   */
  private String coupon_id;
  private String add_time;
  private String freight;
  /**
   * The order-level status is a string, separate from each line's r_status, so code must compare
   * it as text rather than as a number.
   */
  private String rstatus;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getSNo() {
    return sNo;
  }

  public void setSNo(String sNo) {
    this.sNo = sNo;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getMobile() {
    return mobile;
  }

  public void setMobile(String mobile) {
    this.mobile = mobile;
  }

  public String getAddress() {
    return address;
  }

  public void setAddress(String address) {
    this.address = address;
  }

  public List<ProductInOrderCenter> getList() {
    return list;
  }

  public void setList(List<ProductInOrderCenter> list) {
    this.list = list;
  }

  public String getZ_price() {
    return z_price;
  }

  public void setZ_price(String z_price) {
    this.z_price = z_price;
  }

  public String getConsumer_money() {
    return consumer_money;
  }

  public void setConsumer_money(String consumer_money) {
    this.consumer_money = consumer_money;
  }

  public String getCoupon_id() {
    return coupon_id;
  }

  public void setCoupon_id(String coupon_id) {
    this.coupon_id = coupon_id;
  }

  public String getAdd_time() {
    return add_time;
  }

  public void setAdd_time(String add_time) {
    this.add_time = add_time;
  }

  public String getFreight() {
    return freight;
  }

  public void setFreight(String freight) {
    this.freight = freight;
  }

  public String getRstatus() {
    return rstatus;
  }

  public void setRstatus(String rstatus) {
    this.rstatus = rstatus;
  }
}
