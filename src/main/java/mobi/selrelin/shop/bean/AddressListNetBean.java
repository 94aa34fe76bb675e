/*
 * Wraps the address list under adds. getAdds returns null, not an empty list, when nothing was
 * set.
 */
package mobi.selrelin.shop.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Server answer holding the address list.
 */
public class AddressListNetBean implements Serializable {
  private List<AddressBean> adds;

  public List<AddressBean> getAdds() {
    return adds;
  }

  public void setAdds(List<AddressBean> adds) {
    this.adds = adds;
  }
}
