/*
 * Holds a single audio URL, which the no-argument constructor and the setter let callers fill in
 * after creation.
 */
package mobi.selrelin.distribution.bean;

import java.io.Serializable;

/**
 * Audio row of a product detail.
 */
public class AudioData implements Serializable {
  private String url;

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public AudioData() {
  }

  public AudioData(String url) {
    this.url = url;
  }
}
