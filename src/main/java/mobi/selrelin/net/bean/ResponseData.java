/*
 * A plain generic bean for a reply envelope; every field is null until it is set, and T is the
 * payload type chosen where the bean is used. message and msg are kept side by side, and neither
 * is derived from the other.
 */
package mobi.selrelin.net.bean;

/**
 * Response envelope filled by the Retrofit converters: code, message, msg and data as the server
 * sends them.
 */
public class ResponseData<T> {
    private String code;
    private String message;
    private String msg;
    private T data;

    /**
     * This no-argument constructor lets ResponseDataSimple build an empty envelope and then fill
     * it through the setters.
     */
    public ResponseData() {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
