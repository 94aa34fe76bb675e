/*
 * Pairs a status with the comment list. Here status is a primitive int, so an answer without it
 * reads as 0 rather than null. The two-argument constructor lets callers build a result directly,
 * without parsing.
 */
package mobi.selrelin.shop.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Server answer holding product comments; CommentNet(-1, null) marks a failed load.
 */
public class CommentNet implements Serializable {
  private int status;
  private List<CommentBean> comments;

  public int getStatus() {
    return status;
  }

  public void setStatus(int status) {
    this.status = status;
  }

  public List<CommentBean> getComments() {
    return comments;
  }

  public void setComments(List<CommentBean> comments) {
    this.comments = comments;
  }

  public CommentNet() {
  }

  public CommentNet(int status, List<CommentBean> comments) {
    this.status = status;
    this.comments = comments;
  }
}
