/*
 * Serializable tracking step holding the step's text in context and its time, both as strings.
 */
package mobi.selrelin.logistics.bean;

import java.io.Serializable;

/**
 * One tracking step.
 */
public class ExpressInfo implements Serializable {
  private String context;
  private String time;

  public String getContext() {
    return context;
  }

  public void setContext(String context) {
    this.context = context;
  }

  public String getTime() {
    return time;
  }

  public void setTime(String time) {
    this.time = time;
  }
}
