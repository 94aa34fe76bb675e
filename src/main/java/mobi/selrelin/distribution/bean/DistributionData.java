/*
 * A plain serializable holder with no logic. Each list is reached only through its getter and
 * setter, is never checked or copied, and stays null until it is set.
 */
package mobi.selrelin.distribution.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Server answer of the discovery page, one list per platform.
 */
public class DistributionData implements Serializable {
  /**
   * The three lists are independent. Nothing here keeps them in step or limits their size.
   */
  private List<DistributionBean> jdlevel;
  private List<DistributionBean> tblevel;
  private List<DistributionBean> pddlevel;

  public List<DistributionBean> getJdlevel() {
    return jdlevel;
  }

  public void setJdlevel(List<DistributionBean> jdlevel) {
    this.jdlevel = jdlevel;
  }

  public List<DistributionBean> getTblevel() {
    return tblevel;
  }

  public void setTblevel(List<DistributionBean> tblevel) {
    this.tblevel = tblevel;
  }

  public List<DistributionBean> getPddlevel() {
    return pddlevel;
  }

  public void setPddlevel(List<DistributionBean> pddlevel) {
    this.pddlevel = pddlevel;
  }
}
