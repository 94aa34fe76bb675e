/*
 * Wraps every category under list. getList returns null rather than an empty list when the answer
 * has no list.
 */
package mobi.selrelin.shop.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Server answer holding all categories.
 */
public class CategoryAllBean implements Serializable {
  private List<CategoryBean> list;

  public List<CategoryBean> getList() {
    return list;
  }

  public void setList(List<CategoryBean> list) {
    this.list = list;
  }
}
