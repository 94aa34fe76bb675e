/*
 * Holds one express lookup result: the company and waybill number as strings at the top, and the
 * trace list one level down in the static Data class. Reading the traces takes
 * getData().getTraces(), and either step may return null.
 */
package mobi.selrelin.express;

import java.io.Serializable;
import java.util.List;
import mobi.selrelin.logistics.bean.LogisticsInfoBean;

/**
 * Logistics answer of the express lookup; each trace is a LogisticsInfoBean.
 */
public class LogisticsResponse implements Serializable {
  private String deliverCompany;
  private String waybillNumber;
  private Data data;

  public String getDeliverCompany() {
    return deliverCompany;
  }

  public void setDeliverCompany(String deliverCompany) {
    this.deliverCompany = deliverCompany;
  }

  public String getWaybillNumber() {
    return waybillNumber;
  }

  public void setWaybillNumber(String waybillNumber) {
    this.waybillNumber = waybillNumber;
  }

  public Data getData() {
    return data;
  }

  public void setData(Data data) {
    this.data = data;
  }

  public static class Data implements Serializable {
    /**
     * The list order is kept exactly as it was set. Nothing here sorts the traces by time.
     */
    private List<LogisticsInfoBean> traces;

    public List<LogisticsInfoBean> getTraces() {
      return traces;
    }

    public void setTraces(List<LogisticsInfoBean> traces) {
      this.traces = traces;
    }
  }
}
