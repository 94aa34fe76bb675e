/*
 * Declares the Room operations on the user table: insert a UserEntity with replace, and fetch one
 * by openId, getting null when no row matches.
 */
package app.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import db.entity.UserEntity;

@Dao
public interface UserDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(UserEntity userEntity);

    @Query("SELECT * FROM user WHERE (openId=:openId)")
    UserEntity getByOpenId(String openId);

}
