/*
 * getQuantity and setQuantity only forward to the inherited duration accessors, so writing through
 * either name changes the same stored value.
 */
package mobi.selrelin.shop.entity;

import db.entity.TaskEntity;

/**
 * A shopping-bag row (table bag, see BagDaoImpl); the quantity is the task's duration.
 */
public class Bag extends TaskEntity {

  public int getQuantity() {
    return getDuration();
  }

  public void setQuantity(int quantity) {
    setDuration(quantity);
  }
}
