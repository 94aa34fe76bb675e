/*
 * Wraps the plug-in list under plug. getPlug returns null when the list is absent.
 */
package mobi.selrelin.shop.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Server answer holding the home plug-ins.
 */
public class PlugsBean implements Serializable {
  private List<Plug> plug;

  public List<Plug> getPlug() {
    return plug;
  }

  public void setPlug(List<Plug> plug) {
    this.plug = plug;
  }
}
