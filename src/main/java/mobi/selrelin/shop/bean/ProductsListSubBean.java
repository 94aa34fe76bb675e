/*
 * Wraps a product list under the key pro. ProductsListBean holds the same type under prolist
 * instead.
 */
package mobi.selrelin.shop.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Server answer holding a product list under "pro".
 */
public class ProductsListSubBean implements Serializable {
  private List<ProductBean> pro;

  public List<ProductBean> getPro() {
    return pro;
  }

  public void setPro(List<ProductBean> pro) {
    this.pro = pro;
  }
}
