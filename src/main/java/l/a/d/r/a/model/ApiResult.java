/*
 * Serializable response envelope with an integer code, a message and a payload of type T. Fields
 * start as 0 and null and change only through the setters.
 */
package l.a.d.r.a.model;

import java.io.Serializable;

public class ApiResult<T> implements Serializable {
    private int code;
    private T data;
    private String message;

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
