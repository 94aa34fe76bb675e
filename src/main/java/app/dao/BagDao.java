/*
 * Declares Room queries on the bag table, mapped to TaskEntity. It can read all rows, one row by
 * number or all rows for an openId, delete by openId or by number, and insert with replacement on
 * conflict.
 */
package app.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import db.entity.TaskEntity;

import java.util.List;

@Dao
public interface BagDao {
    @Query("SELECT * FROM bag")
    List<TaskEntity> getAllBags();

    @Query("SELECT * FROM bag WHERE (number=:number)")
    TaskEntity getBagByNumber(int number);

    @Query("SELECT * FROM bag WHERE (openId=:openId)")
    List<TaskEntity> getBagsByOpenId(String openId);

    @Query("DELETE FROM bag WHERE (openId=:openId)")
    void deleteByOpenId(String openId);

    @Query("DELETE FROM bag WHERE (number=:bagNum)")
    void deleteByNumber(int bagNum);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertBag(TaskEntity task);
}
