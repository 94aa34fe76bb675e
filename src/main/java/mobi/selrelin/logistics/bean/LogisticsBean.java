/*
 * Serializable shipment record with the carrier name, the waybill number, a logo and the list of
 * ExpressInfo steps, exposed through plain getters and setters.
 */
package mobi.selrelin.logistics.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Logistics answer: company, waybill number and the tracking steps.
 */
public class LogisticsBean implements Serializable {
  private String expTextName;
  private String mailNo;
  private String logo;
  /**
   * The steps in the order the answer lists them. This is null until it is set, so check it before
   * iterating.
   */
  private List<ExpressInfo> data;

  public String getExpTextName() {
    return expTextName;
  }

  public void setExpTextName(String expTextName) {
    this.expTextName = expTextName;
  }

  public String getMailNo() {
    return mailNo;
  }

  public void setMailNo(String mailNo) {
    this.mailNo = mailNo;
  }

  public String getLogo() {
    return logo;
  }

  public void setLogo(String logo) {
    this.logo = logo;
  }

  public List<ExpressInfo> getData() {
    return data;
  }

  public void setData(List<ExpressInfo> data) {
    this.data = data;
  }
}
