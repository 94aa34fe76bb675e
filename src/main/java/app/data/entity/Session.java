/*
 * Plain data holder for one row: key, count, total and label are private with getters and setters,
 * while selected is a public field with no accessors and is false until set.
 */
package app.data.entity;

/**
 * One row of the QmBag table (see QmBagDaoImpl for the column mapping).
 */
public class Session {
  private int key;

  private int count;

  private int total;

  public boolean selected;

  private String label;

  public int getKey() {
    return key;
  }

  public void setKey(int key) {
    this.key = key;
  }

  public int getCount() {
    return count;
  }

  public void setCount(int count) {
    this.count = count;
  }

  public int getTotal() {
    return total;
  }

  public void setTotal(int total) {
    this.total = total;
  }

  public String getLabel() {
    return label;
  }

  public void setLabel(String label) {
    this.label = label;
  }
}
