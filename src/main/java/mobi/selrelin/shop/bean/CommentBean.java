/*
 * Holds one comment's server strings plus showAll, a client-side flag. The flag starts false, so
 * every comment begins collapsed until something sets it.
 */
package mobi.selrelin.shop.bean;

import java.io.Serializable;

/**
 * One product comment; showAll is the expanded state on screen.
 */
public class CommentBean implements Serializable {
  private String headimgurl;
  private String add_time;
  private String user_name;
  private String content;
  private String size;
  /**
   * This flag lives only on this object. Rebuilding the list from a new answer creates new
   * objects, which resets every comment to collapsed.
   */
  private boolean showAll;

  public String getHeadimgurl() {
    return headimgurl;
  }

  public void setHeadimgurl(String headimgurl) {
    this.headimgurl = headimgurl;
  }

  public String getAdd_time() {
    return add_time;
  }

  public void setAdd_time(String add_time) {
    this.add_time = add_time;
  }

  public String getUser_name() {
    return user_name;
  }

  public void setUser_name(String user_name) {
    this.user_name = user_name;
  }

  public String getContent() {
    return content;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public String getSize() {
    return size;
  }

  public void setSize(String size) {
    this.size = size;
  }

  public boolean isShowAll() {
    return showAll;
  }

  public void setShowAll(boolean showAll) {
    this.showAll = showAll;
  }
}
