/*
 * Wraps a list of OrderPrice records, each a static nested pair of the z_price and rstatus
 * strings. Because the answer arrives as a list, a caller that wants one order must pick an entry
 * and handle an empty or null list.
 */
package mobi.selrelin.shop.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Server answer holding the price and status of an order.
 */
public class OrderDetailNet implements Serializable {
  private List<OrderPrice> orderlist;

  public List<OrderPrice> getOrderlist() {
    return orderlist;
  }

  public void setOrderlist(List<OrderPrice> orderlist) {
    this.orderlist = orderlist;
  }

  public static class OrderPrice implements Serializable {
    private String z_price;
    private String rstatus;

    public String getZ_price() {
      return z_price;
    }

    public void setZ_price(String z_price) {
      this.z_price = z_price;
    }

    public String getRstatus() {
      return rstatus;
    }

    public void setRstatus(String rstatus) {
      this.rstatus = rstatus;
    }
  }
}
