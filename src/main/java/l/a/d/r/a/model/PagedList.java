/*
 * Serializable page of results holding a title, the page number, the total count and a list of
 * items of type T, each with a getter and setter. The numbers start at 0 and the title and items
 * at null until set.
 */
package l.a.d.r.a.model;

import java.io.Serializable;
import java.util.List;

public class PagedList<T> implements Serializable {
    private String title;

    private int total;
    private List<T> items;
    private int page;

    public String getTitle() {
        return title;
    }

    public List<T> getItems() {
        return items;
    }

    public int getPage() {
        return page;
    }

    public int getTotal() {
        return total;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
