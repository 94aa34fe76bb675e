package mobi.selrelin.qm.model.bean;

import java.io.Serializable;

/**
 * Result of the XM token login; passed through without reading fields.
 */
public class UserXmLoginResultModel implements Serializable {
}
