/*
 * A HashMap of string keys to string values, used as a named type for request parameters.
 */
package mobi.selrelin.net.bean;

import java.util.HashMap;

/**
 * String parameters sent as a query map.
 */
public class ParamMap extends HashMap<String, String> {
    public ParamMap() {
        super();
    }
}
