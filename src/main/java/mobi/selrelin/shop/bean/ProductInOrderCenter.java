/*
 * Holds one product line of an order as strings: id, p_id, sid, size, r_sNo, the courier fields,
 * image, name, num, p_price and r_status. The whole line is text, so nothing here validates or
 * converts it.
 */
package mobi.selrelin.shop.bean;

import java.io.Serializable;

/**
 * One product of an order; r_status "0".."7".
 */
public class ProductInOrderCenter implements Serializable {
  private String id;
  private String p_id;
  private String sid;
  private String size;
  private String r_sNo;
  /**
   * courier_num and express_id stay null until an answer carries them.
   */
  private String courier_num;
  private String express_id;
  private String imgurl;
  private String p_name;
  /**
   * num and p_price are both strings, so a line total needs both parsed. For example, num "2" and
   * p_price "9.50" give 19.00.
   */
  private String num;
  private String p_price;
  /**
   * The status is a string, so checks must compare it as text, such as "3", not as a number. A
   * null status equals none of the codes.
   */
  private String r_status;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getP_id() {
    return p_id;
  }

  public void setP_id(String p_id) {
    this.p_id = p_id;
  }

  public String getSid() {
    return sid;
  }

  public void setSid(String sid) {
    this.sid = sid;
  }

  public String getSize() {
    return size;
  }

  public void setSize(String size) {
    this.size = size;
  }

  public String getR_sNo() {
    return r_sNo;
  }

  public void setR_sNo(String r_sNo) {
    this.r_sNo = r_sNo;
  }

  public String getCourier_num() {
    return courier_num;
  }

  public void setCourier_num(String courier_num) {
    this.courier_num = courier_num;
  }

  public String getExpress_id() {
    return express_id;
  }

  public void setExpress_id(String express_id) {
    this.express_id = express_id;
  }

  public String getImgurl() {
    return imgurl;
  }

  public void setImgurl(String imgurl) {
    this.imgurl = imgurl;
  }

  public String getP_name() {
    return p_name;
  }

  public void setP_name(String p_name) {
    this.p_name = p_name;
  }

  public String getNum() {
    return num;
  }

  public void setNum(String num) {
    this.num = num;
  }

  public String getP_price() {
    return p_price;
  }

  public void setP_price(String p_price) {
    this.p_price = p_price;
  }

  public String getR_status() {
    return r_status;
  }

  public void setR_status(String r_status) {
    this.r_status = r_status;
  }
}
