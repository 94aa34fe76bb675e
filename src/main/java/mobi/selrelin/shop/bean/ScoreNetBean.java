/*
 * Pairs the user's score with the list of SignRecord entries; CellScoreHeaderViewBinder shows
 * both, counting a null list as zero records.
 */
package mobi.selrelin.shop.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Server answer holding the user's score and the score records.
 */
public class ScoreNetBean implements Serializable {
  private int score;
  private List<SignRecord> sign;

  public int getScore() {
    return score;
  }

  public List<SignRecord> getSign() {
    return sign;
  }

  public void setSign(List<SignRecord> sign) {
    this.sign = sign;
  }
}
