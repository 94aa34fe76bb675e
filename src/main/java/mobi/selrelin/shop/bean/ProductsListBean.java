/*
 * Wraps a product list under the key prolist. ProductsListSubBean holds the same type under pro
 * instead.
 */
package mobi.selrelin.shop.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Server answer holding a product list.
 */
public class ProductsListBean implements Serializable {
  private List<ProductBean> prolist;

  public List<ProductBean> getProlist() {
    return prolist;
  }

  public void setProlist(List<ProductBean> prolist) {
    this.prolist = prolist;
  }
}
