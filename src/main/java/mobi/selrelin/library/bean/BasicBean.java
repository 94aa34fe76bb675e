/*
 * Generic response wrapper holding a numeric code, an error message and a typed content payload.
 */
package mobi.selrelin.library.bean;

public class BasicBean<T> extends BaseBean {
    public int code;
    public String errorMsg;
    public T content;
}
