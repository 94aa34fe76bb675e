/*
 * Declares the Room queries for the QmBag table of Session rows: read all rows or by number or
 * qmid, insert with replace, and delete by qmid or by number.
 */
package app.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import app.data.entity.Session;

import java.util.List;

@Dao
public interface QmBagDao {

    @Query("SELECT * from qmbag")
    List<Session> getAll();

    /**
     * Returns one Session, or null when no row has that number.
     */
    @Query("SELECT * FROM qmbag WHERE (number=:number)")
    Session getByNumber(int number);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Session session);

    @Query("DELETE FROM QmBag WHERE (qmid=:qmid)")
    void deleteByQmid(String qmid);

    @Query("DELETE FROM QmBag WHERE (number=:bagNum)")
    void deleteByNumber(int bagNum);

    @Query("SELECT * FROM QmBag WHERE (qmid=:qmid)")
    List<Session> getByQmid(String qmid);

}
