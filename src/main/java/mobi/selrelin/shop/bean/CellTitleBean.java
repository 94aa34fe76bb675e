/*
 * Holds one title string for a list row. The no-argument constructor leaves title null, and the
 * other constructor sets it directly.
 */
package mobi.selrelin.shop.bean;

import java.io.Serializable;

/**
 * Title row of the product detail list.
 */
public class CellTitleBean implements Serializable {
  private String title;

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public CellTitleBean() {
  }

  public CellTitleBean(String title) {
    this.title = title;
  }
}
