/*
 * count starts at 1, but setCount stores whatever int it is given, and the field is also public.
 */
package mobi.selrelin.distribution.bean;

/**
 * Quantity row of a product detail: how many pieces to buy, at least 1.
 */
public class ProductDetailCountBean {
  public int count = 1;

  public int getCount() {
    return count;
  }

  public void setCount(int count) {
    this.count = count;
  }
}
