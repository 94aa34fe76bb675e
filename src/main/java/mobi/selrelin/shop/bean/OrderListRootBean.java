/*
 * Holds the summary of one order in the list: id, sNo, total, status and its product lines. total
 * and status are strings. list reuses ProductInOrderCenter, so its per-line fields match the ones
 * in the order detail.
 */
package mobi.selrelin.shop.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One order of the order list.
 */
public class OrderListRootBean implements Serializable {
  private String id;
  private String sNo;
  private String total;
  private String status;
  private List<ProductInOrderCenter> list;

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

  public String getTotal() {
    return total;
  }

  public void setTotal(String total) {
    this.total = total;
  }

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public List<ProductInOrderCenter> getList() {
    return list;
  }

  public void setList(List<ProductInOrderCenter> list) {
    this.list = list;
  }
}
