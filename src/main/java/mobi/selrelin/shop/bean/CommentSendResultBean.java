/*
 * Carries only the status of a send. As an Integer it is null when missing, so check it before
 * unboxing.
 */
package mobi.selrelin.shop.bean;

import java.io.Serializable;

/**
 * Server answer of sending comments.
 */
public class CommentSendResultBean implements Serializable {
  private Integer status;

  public Integer getStatus() {
    return status;
  }

  public void setStatus(Integer status) {
    this.status = status;
  }
}
