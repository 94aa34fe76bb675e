/*
 * Declares the Room operations on the ScanHistory table of ProductUserKeyV2 rows: insert with
 * replace, and read either every row or only those for one userId.
 */
package app.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import db.entity.ProductUserKeyV2;

import java.util.List;

@Dao
public interface ScanHistoryDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(ProductUserKeyV2 productUserKey);

    @Query("SELECT * FROM ScanHistory WHERE (userId=:userId)")
    List<ProductUserKeyV2> getByUserId(String userId);

    @Query("SELECT * FROM ScanHistory")
    List<ProductUserKeyV2> getAll();

}
