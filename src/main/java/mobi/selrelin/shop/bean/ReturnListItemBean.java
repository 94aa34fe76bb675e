/*
 * Read-only fields of one returned product, all kept as strings, so the count and time arrive
 * unparsed; CellRetrunListItemViewBinder joins them into one line of text.
 */
package mobi.selrelin.shop.bean;

import java.io.Serializable;

/**
 * One row of the return list.
 */
public class ReturnListItemBean implements Serializable {
  private String p_name;
  private String size;
  private String num;
  private String sNo;
  private String add_time;

  public String getP_name() {
    return p_name;
  }

  public String getSize() {
    return size;
  }

  public String getNum() {
    return num;
  }

  public String getSNo() {
    return sNo;
  }

  public String getAdd_time() {
    return add_time;
  }
}
