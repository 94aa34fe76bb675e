/*
 * Declares the Room queries for products stored as CustomerProfileEntity rows: an insert that
 * replaces a row with a clashing key, a read of all rows, and two filtered reads. ProductDaoImpl
 * carries out each one.
 */
package app.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import db.entity.CustomerProfileEntity;

import java.util.List;

/**
 * Locally stored products, kept as CustomerProfileEntity rows; the product number is the id.
 */
@Dao
public interface ProductDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(CustomerProfileEntity product);

    @Query("SELECT * FROM CustomerProfileEntity")
    List<CustomerProfileEntity> getAll();

    /**
     * Returns null when no row has this number.
     */
    @Query("SELECT * FROM CustomerProfileEntity WHERE (id=:number)")
    CustomerProfileEntity findByNumber(int number);

    /**
     * Filters on the nickname column, so the category passed in is compared with the stored
     * nickname.
     */
    @Query("SELECT * FROM CustomerProfileEntity WHERE (nickname=:category)")
    List<CustomerProfileEntity> findByCategory(String category);
}
