/*
 * Plain data holder for one logistics tracking entry: a time point and an event text, both
 * strings, set through either constructor or the setters and read back through the getters.
 */
package mobi.selrelin.logistics.bean;

public class LogisticsInfoBean {

    private String acceptTime;//物流信息时间点
    private String acceptStation;//物流信息事件

    public LogisticsInfoBean() {
    }

    public String getAcceptStation() {
        return acceptStation;
    }

    public String getAcceptTime() {
        return acceptTime;
    }

    public void setAcceptStation(String acceptStation) {
        this.acceptStation = acceptStation;
    }

    public void setAcceptTime(String acceptTime) {
        this.acceptTime = acceptTime;
    }

    public LogisticsInfoBean(String acceptTime, String acceptStation) {
        this.acceptTime = acceptTime;
        this.acceptStation = acceptStation;
    }
}
