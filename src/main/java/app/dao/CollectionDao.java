/*
 * Declares Room operations on two tables. Collection rows, as ProductUserKey, are inserted with
 * replacement, deleted by entity, and listed by userId, by productNumber or all at once. KitEntity
 * rows are inserted with replacement, listed by category, and have their tags updated for one
 * userId.
 */
package app.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import db.entity.KitEntity;
import db.entity.ProductUserKey;

import java.util.List;

@Dao
public interface CollectionDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertCollection(ProductUserKey key);

    @Delete
    void deleteCollection(ProductUserKey key);

    @Query("SELECT * FROM Collection WHERE (userId=:userId)")
    List<ProductUserKey> getByUserId(String userId);

    @Query("SELECT * FROM collection WHERE (productNumber=:productnumber)")
    ProductUserKey getByProductNumber(int productnumber);

    @Query("SELECT * FROM Collection")
    List<ProductUserKey> getAll();

    /**
     * The default insert and delete methods only delegate to the annotated insertCollection and
     * deleteCollection, giving callers shorter names.
     */
    default void insert(ProductUserKey key) {
        insertCollection(key);
    }

    default void delete(ProductUserKey key) {
        deleteCollection(key);
    }

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertKit(KitEntity kit);

    @Query("SELECT * FROM KitEntity WHERE (category=:category)")
    List<KitEntity> getKitsByCategory(String category);

    @Query("UPDATE KitEntity SET tags=:tags WHERE (userId=:userId)")
    void updateKitTags(String userId, String[] tags);
}
