/*
 * Update details: a force flag kept as an int, plus a URL and a description.
 */
package mobi.selrelin.library.bean;

public class UpdateBean extends BaseBean {
    public int isForceUp;
    public String url;
    public String description;

}
