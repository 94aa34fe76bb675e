/*
 * Wraps the rows of the return list in one field, which stays null until setList is called, so
 * readers null-check it.
 */
package mobi.selrelin.shop.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Server answer holding the return list.
 */
public class ReturnListBean implements Serializable {
  private List<ReturnListItemBean> list;

  public List<ReturnListItemBean> getList() {
    return list;
  }

  public void setList(List<ReturnListItemBean> list) {
    this.list = list;
  }
}
