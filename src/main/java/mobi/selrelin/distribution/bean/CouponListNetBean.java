/*
 * The list is null until set, so callers need to check it before iterating.
 */
package mobi.selrelin.distribution.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Server answer holding the coupon list.
 */
public class CouponListNetBean implements Serializable {
  private List<CouponListBean> list;

  public List<CouponListBean> getList() {
    return list;
  }

  public void setList(List<CouponListBean> list) {
    this.list = list;
  }
}
