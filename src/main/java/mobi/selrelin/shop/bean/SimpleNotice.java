/*
 * Wraps the notice headlines in one list field, which is null until setNotice is called; each
 * entry pairs a title with a url.
 */
package mobi.selrelin.shop.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Server answer holding the notice headlines.
 */
public class SimpleNotice implements Serializable {
  private List<SimpleNoticeBean> notice;

  public List<SimpleNoticeBean> getNotice() {
    return notice;
  }

  public void setNotice(List<SimpleNoticeBean> notice) {
    this.notice = notice;
  }
}
