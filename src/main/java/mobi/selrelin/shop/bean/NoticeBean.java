/*
 * Wraps a list of Notice entries under notice. Each Notice is a static nested Serializable record
 * of name, time and detail strings. Because time is a string, any ordering or formatting is up to
 * whoever reads it.
 */
package mobi.selrelin.shop.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Server answer holding the notices.
 */
public class NoticeBean implements Serializable {
  private List<Notice> notice;

  public List<Notice> getNotice() {
    return notice;
  }

  public void setNotice(List<Notice> notice) {
    this.notice = notice;
  }

  public static class Notice implements Serializable {
    private String name;
    private String time;
    private String detail;

    public String getName() {
      return name;
    }

    public void setName(String name) {
      this.name = name;
    }

    public String getTime() {
      return time;
    }

    public void setTime(String time) {
      this.time = time;
    }

    public String getDetail() {
      return detail;
    }

    public void setDetail(String detail) {
      this.detail = detail;
    }
  }
}
