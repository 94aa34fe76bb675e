/*
 * Declares the Room database: the eight entity classes, schema version 1 with no exported schema
 * file, and the DAO getters the app calls.
 */
package mobi.selrelin.shop

import androidx.room.Database
import androidx.room.RoomDatabase
import app.dao.AppConfigDao
import app.dao.CollectionDao
import app.dao.ProductDao
import app.dao.UserDao
import app.data.entity.Session
import db.entity.CustomerProfileEntity
import db.entity.KeyValueEntity
import db.entity.KitEntity
import db.entity.ProductUserKey
import db.entity.ProductUserKeyV2
import db.entity.TaskEntity
import db.entity.UserEntity

/**
 * The app's local database ("qm_shopping.db", opened by AppDatabaseHolder). Its AppDatabase_Impl
 * is hand-written Java, like the app.dao *DaoImpl classes (room-compiler does not run).
 */
@Database(
    entities = [KeyValueEntity::class, TaskEntity::class, Session::class, ProductUserKeyV2::class,
        UserEntity::class, ProductUserKey::class, KitEntity::class, CustomerProfileEntity::class],
    version = 1, exportSchema = false
)
/**
 * The class is abstract so that Room.databaseBuilder can create AppDatabase_Impl, which supplies
 * every getter below.
 */
abstract class AppDatabase : RoomDatabase() {
    /**
     * Returns the ProductDao; the implementation builds it once and reuses it.
     */
    abstract fun getSearchDao(): ProductDao

    abstract fun getUserDao(): UserDao

    /** Key/value configuration rows (table AppConfig). */
    abstract fun getAppConfigDao(): AppConfigDao

    abstract fun getCollectionDao(): CollectionDao

    /** Favourite products; the same DAO as [getCollectionDao]. */
    abstract fun productUserKeyDao(): CollectionDao
}
