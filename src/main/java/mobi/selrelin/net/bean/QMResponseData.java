/*
 * A generic reply holder in which the caller picks the payload type T; every field starts as null
 * and is filled through its setters. toString prints all three fields, and content is printed
 * through its own toString, which makes a whole reply readable in logs.
 */
package mobi.selrelin.net.bean;

/**
 * Envelope {"code":"0","errorMsg":"","content":{...}}; code "0" is success.
 */
public class QMResponseData<T> {
    /**
     * The code is kept as a String, so success is a text comparison with "0", not a number check.
     */
    private String code;
    private String errorMsg;
    private T content;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public T getContent() {
        return content;
    }

    public void setContent(T content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "QMResponseData{code='" + code + "', errorMsg='" + errorMsg + "', content=" + content + "}";
    }
}
