/*
 * Wraps the cart rows under cart. getCart returns null when the answer has no cart list.
 */
package mobi.selrelin.shop.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Server answer holding the shopping cart.
 */
public class ProductInCartRootBean implements Serializable {
  private List<ProductInCartBean> cart;

  public List<ProductInCartBean> getCart() {
    return cart;
  }

  public void setCart(List<ProductInCartBean> cart) {
    this.cart = cart;
  }
}
