package mobi.selrelin.shop.bean;

import java.io.Serializable;

/**
 * One product attribute of a detail answer (no field is read).
 */
public class AttrBean implements Serializable {
}
