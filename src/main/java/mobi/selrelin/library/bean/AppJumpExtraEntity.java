/*
 * A serializable holder of three strings, each returned as stored and possibly null.
 * dynamic_params keeps its underscore name in the accessors, and nothing here parses its contents.
 */
package mobi.selrelin.library.bean;

import java.io.Serializable;

/**
 * Jump target carried in a push or link: app, page and its parameters.
 */
public class AppJumpExtraEntity implements Serializable {
  private String appId;
  private String pageId;
  private String dynamic_params;

  public String getAppId() {
    return appId;
  }

  public void setAppId(String appId) {
    this.appId = appId;
  }

  public String getPageId() {
    return pageId;
  }

  public void setPageId(String pageId) {
    this.pageId = pageId;
  }

  public String getDynamic_params() {
    return dynamic_params;
  }

  public void setDynamic_params(String dynamic_params) {
    this.dynamic_params = dynamic_params;
  }
}
