/*
 * Wraps the result list as content and returns it as stored. It is null until setContent runs, and
 * it may be empty.
 */
package mobi.selrelin.distribution.bean;

import java.io.Serializable;
import java.util.List;

/**
 * JD goods search answer.
 */
public class GoodsSearchResponseJD implements Serializable {
  private List<JDRecommendBean> content;

  public List<JDRecommendBean> getContent() {
    return content;
  }

  public void setContent(List<JDRecommendBean> content) {
    this.content = content;
  }
}
