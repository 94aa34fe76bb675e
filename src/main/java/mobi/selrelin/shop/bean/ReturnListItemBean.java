package mobi.selrelin.shop.bean;

import java.io.Serializable;

/**
 * One row of the return list.
 */
public class ReturnListItemBean implements Serializable {
}
