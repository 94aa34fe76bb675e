/*
 * Declares the key/value configuration queries that Room implements: a lookup of one value by its
 * keyword, and an insert that replaces a conflicting row.
 */
package app.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import db.entity.KeyValueEntity;

@Dao
public interface AppConfigDao {
    @Query("SELECT value FROM AppConfig WHERE (keyWord=:keyword)")
    String getValueByKeyword(String keyword);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertConfig(KeyValueEntity entity);
}
