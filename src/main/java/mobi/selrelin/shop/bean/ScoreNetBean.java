package mobi.selrelin.shop.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Server answer holding the score records.
 */
public class ScoreNetBean implements Serializable {
  private List<SignRecord> sign;

  public List<SignRecord> getSign() {
    return sign;
  }

  public void setSign(List<SignRecord> sign) {
    this.sign = sign;
  }
}
