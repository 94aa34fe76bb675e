/*
 * Reads only the three envelope fields and turns them into a ResponseData<Void> whose data stays
 * null.
 */
package mobi.selrelin.net.bean;

/**
 * Envelope without a payload (read by Gson for ResponseData&lt;Void&gt;).
 */
public class ResponseDataSimple {
    private String code;
    private String message;
    private String msg;

    /**
     * Copies the fields one to one, so a field missing from the reply stays null in the result.
     */
    public ResponseData<Void> toResponseData() {
        ResponseData<Void> data = new ResponseData<>();
        data.setCode(code);
        data.setMessage(message);
        data.setMsg(msg);
        return data;
    }
}
