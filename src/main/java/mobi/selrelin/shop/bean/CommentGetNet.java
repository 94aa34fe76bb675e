/*
 * Pairs a status code with the list of products to comment on. As an Integer, status is null when
 * the answer omits it, and commentList is null when absent.
 */
package mobi.selrelin.shop.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Server answer holding the products to comment on.
 */
public class CommentGetNet implements Serializable {
  private Integer status;
  private List<CommentGetBean> commentList;

  public Integer getStatus() {
    return status;
  }

  public void setStatus(Integer status) {
    this.status = status;
  }

  public List<CommentGetBean> getCommentList() {
    return commentList;
  }

  public void setCommentList(List<CommentGetBean> commentList) {
    this.commentList = commentList;
  }
}
