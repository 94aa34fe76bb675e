/*
 * Empty Serializable base, so subclasses can go wherever a Serializable is expected.
 */
package mobi.selrelin.library.bean;

import java.io.Serializable;

public class BaseBean  implements Serializable {
}
