/*
 * Holds the user, five order counters and the plug-ins of one answer. The counters are stored as
 * nullable Integer fields, but each getter turns null into 0. A missing dfh_num therefore reads as
 * 0, while a stored 3 reads as 3.
 */
package mobi.selrelin.shop.bean;

import java.io.Serializable;

/**
 * Server answer of the "my" page: user, order counters and plug-ins. A counter the answer lacks
 * reads as 0.
 */
public class HomeResultBean implements Serializable {
  private User user;
  private Integer dfh_num;
  private Integer dfk_num;
  private Integer dpj_num;
  private Integer dsh_num;
  private Integer th;
  /**
   * Typed as Object, so the answer's shape is kept without a fixed class. Callers must cast or
   * inspect it.
   */
  private Object plug_ins;

  public User getUser() {
    return user;
  }

  public void setUser(User user) {
    this.user = user;
  }

  public Integer getDfh_num() {
    // The field itself keeps null, and setting null is allowed. Only the getter supplies the
    // default, so the value reads back as 0.
    return dfh_num == null ? 0 : dfh_num;
  }

  public void setDfh_num(Integer dfh_num) {
    this.dfh_num = dfh_num;
  }

  public Integer getDfk_num() {
    return dfk_num == null ? 0 : dfk_num;
  }

  public void setDfk_num(Integer dfk_num) {
    this.dfk_num = dfk_num;
  }

  public Integer getDpj_num() {
    return dpj_num == null ? 0 : dpj_num;
  }

  public void setDpj_num(Integer dpj_num) {
    this.dpj_num = dpj_num;
  }

  public Integer getDsh_num() {
    return dsh_num == null ? 0 : dsh_num;
  }

  public void setDsh_num(Integer dsh_num) {
    this.dsh_num = dsh_num;
  }

  public Integer getTh() {
    return th == null ? 0 : th;
  }

  public void setTh(Integer th) {
    this.th = th;
  }

  public Object getPlug_ins() {
    return plug_ins;
  }

  public void setPlug_ins(Object plug_ins) {
    this.plug_ins = plug_ins;
  }

  /**
   * Static nested and Serializable, so it can be built without an outer instance and is serialized
   * along with the outer bean.
   */
  public static class User implements Serializable {
    private String headimgurl;
    private String wx_name;

    public String getHeadimgurl() {
      return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
      this.headimgurl = headimgurl;
    }

    public String getWx_name() {
      return wx_name;
    }

    public void setWx_name(String wx_name) {
      this.wx_name = wx_name;
    }
  }
}
