/*
 * Wraps the orders under order, each an OrderListRootBean. getOrder returns null when the answer
 * has no list.
 */
package mobi.selrelin.shop.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Server answer holding the order list.
 */
public class OrderCenterList implements Serializable {
  private List<OrderListRootBean> order;

  public List<OrderListRootBean> getOrder() {
    return order;
  }

  public void setOrder(List<OrderListRootBean> order) {
    this.order = order;
  }
}
