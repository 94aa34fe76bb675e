package mobi.selrelin.shop.bean;

import java.io.Serializable;

/**
 * One score record (its fields are read by the record binder).
 */
public class SignRecord implements Serializable {
}
