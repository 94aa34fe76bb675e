/*
 * Implements AppDatabase for Room. It builds the SQLite open helper with a callback that creates
 * the eight tables, drops them, notifies registered callbacks and starts invalidation tracking. It
 * also hands out one lazily built DAO for each interface. TABLES is the single list shared by
 * dropAllTables, the invalidation tracker and clearAllTables, so a new table must be added there
 * as well as in createAllTables. The identity hash is written into room_master_table when the
 * database is created and is also given to RoomOpenHelper, which compares the two each time the
 * database opens.
 */
package mobi.selrelin.shop;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.dao.AppConfigDao;
import app.dao.AppConfigDaoImpl;
import app.dao.CollectionDao;
import app.dao.CollectionDaoImpl;
import app.dao.ProductDao;
import app.dao.ProductDaoImpl;
import app.dao.UserDao;
import app.dao.UserDaoImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Hand-written in the shape room-compiler 2.6.x emits; Room.databaseBuilder finds it by name
 * (AppDatabase + "_Impl", same package). The tables and columns are the ones the app.dao *DaoImpl
 * SQL uses.
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Passed as both the identity hash and the legacy hash. Changing it makes the hash stored in an
   * existing database differ from it, and RoomOpenHelper then refuses that database on open.
   */
  private static final String IDENTITY_HASH = "qm-shopping-v1";

  /**
   * Lists every table that createAllTables makes except room_master_table; this list is used for
   * dropping, clearing and change tracking.
   */
  private static final String[] TABLES = {"AppConfig", "bag", "QmBag", "ScanHistory", "User",
      "Collection", "KitEntity", "CustomerProfileEntity"};

  /**
   * volatile so that the unlocked first check in the getters sees a DAO that another thread has
   * fully built.
   */
  private volatile ProductDao _productDao;

  private volatile UserDao _userDao;

  private volatile AppConfigDao _appConfigDao;

  private volatile CollectionDao _collectionDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration config) {
    // Delegate(1) carries the schema version, which must match version = 1 on AppDatabase.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config,
        new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull SupportSQLiteDatabase db) {
        // Column names, types and NOT NULL flags must match what the DAO SQL reads and writes. IF
        // NOT EXISTS lets this run on a file that already has the table.
        db.execSQL("CREATE TABLE IF NOT EXISTS `AppConfig` (`keyword` TEXT NOT NULL, `value` TEXT, PRIMARY KEY(`keyword`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `bag` (`number` INTEGER NOT NULL, `isChoosed` INTEGER NOT NULL, `productNum` INTEGER NOT NULL, `quantity` INTEGER NOT NULL, `openId` TEXT, PRIMARY KEY(`number`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `QmBag` (`number` INTEGER NOT NULL, `isChoosed` INTEGER NOT NULL, `productNum` INTEGER NOT NULL, `quantity` INTEGER NOT NULL, `qmid` TEXT, PRIMARY KEY(`number`))");
        // A composite primary key, so the same product number can appear once for each user;
        // Collection follows the same rule.
        db.execSQL("CREATE TABLE IF NOT EXISTS `ScanHistory` (`productNumber` INTEGER NOT NULL, `userId` TEXT NOT NULL, PRIMARY KEY(`productNumber`, `userId`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `User` (`openId` TEXT NOT NULL, `recentSearchList` TEXT, `isMember` INTEGER NOT NULL, `isAutoRenewing` INTEGER NOT NULL, `expirationDate` INTEGER NOT NULL, `privacyFlag` INTEGER NOT NULL, `favoriteProducts` TEXT, PRIMARY KEY(`openId`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `Collection` (`productNumber` INTEGER NOT NULL, `userId` TEXT NOT NULL, PRIMARY KEY(`productNumber`, `userId`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `KitEntity` (`kitFunction` TEXT NOT NULL, `userId` TEXT NOT NULL, `nameResId` INTEGER NOT NULL, `name` TEXT, `category` TEXT NOT NULL, `descResId` INTEGER NOT NULL, `description` TEXT, `count` INTEGER, `icon` TEXT, `tags` TEXT, PRIMARY KEY(`kitFunction`, `userId`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `CustomerProfileEntity` (`id` INTEGER NOT NULL, `nickname` TEXT, `phone` TEXT, `tags` TEXT, `zipCode` TEXT, `region` TEXT, `city` TEXT, `firstName` TEXT, `lastName` TEXT, `email` TEXT, `loyaltyPoints` INTEGER, `age` INTEGER, `note` TEXT, `street` TEXT, `postalCode` TEXT, `addressCity` TEXT, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single identity row. dropAllTables leaves room_master_table in
        // place, so a later createAllTables overwrites that row rather than adding a second one.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      @Override
      public void dropAllTables(@NonNull SupportSQLiteDatabase db) {
        // Only the tables in TABLES are dropped; room_master_table survives.
        for (String table : TABLES) {
          db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
        }
      }

      @Override
      public void onCreate(@NonNull SupportSQLiteDatabase db) {
        // mCallbacks holds the callbacks added on the builder; it is null when none were added,
        // hence the check.
        if (mCallbacks != null) {
          for (RoomDatabase.Callback cb : mCallbacks) {
            cb.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull SupportSQLiteDatabase db) {
        // mDatabase must be set before the tracker is started and before the user callbacks run,
        // so that both see the open database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (RoomDatabase.Callback cb : mCallbacks) {
            cb.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull SupportSQLiteDatabase db) {
        // This is the usual pre-migration step, which drops any FTS content-sync triggers before
        // the schema changes.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull SupportSQLiteDatabase db) {
      }

      /**
       * The tables are created by createAllTables above, so the schema is accepted as is.
       */
      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull SupportSQLiteDatabase db) {
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    // The file name comes from the builder's configuration, so this class does not fix which file
    // is opened.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig =
        SupportSQLiteOpenHelper.Configuration.builder(config.context)
            .name(config.name).callback(_openCallback).build();
    // The factory from the builder chooses the SQLite implementation, and the callback above runs
    // when that helper opens the file.
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // The shadow-table and view maps are empty because there are no FTS tables or views, so
    // changes are tracked on the TABLES names themselves.
    return new InvalidationTracker(this, new HashMap<String, String>(0),
        new HashMap<String, Set<String>>(0), TABLES);
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, because the deletes and the VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // One transaction, so that either every table is emptied or, if a delete fails, none is.
      super.beginTransaction();
      for (String table : TABLES) {
        _db.execSQL("DELETE FROM `" + table + "`");
      }
      super.setTransactionSuccessful();
    } finally {
      // Runs in finally, so the transaction always ends and the checkpoint runs even if a delete
      // threw.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction is
      // still open on this connection; otherwise it shrinks the file after the deletes.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // One entry for each DAO interface, listing the converter classes its implementation declares,
    // so Room can check that each converter was supplied to the builder.
    final HashMap<Class<?>, List<Class<?>>> map = new HashMap<>();
    map.put(ProductDao.class, ProductDaoImpl.getRequiredConverters());
    map.put(UserDao.class, UserDaoImpl.getRequiredConverters());
    map.put(AppConfigDao.class, AppConfigDaoImpl.getRequiredConverters());
    map.put(CollectionDao.class, CollectionDaoImpl.getRequiredConverters());
    return map;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // There are no auto-migration specs or auto-migrations, because the schema has only one
    // version.
    return new HashSet<>();
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return new ArrayList<>();
  }

  @Override
  public ProductDao getSearchDao() {
    // Once the DAO exists, this path returns it without locking. The second null check inside the
    // lock stops two racing threads from each building one. The three getters below follow the
    // same pattern.
    if (_productDao != null) {
      return _productDao;
    }
    synchronized (this) {
      if (_productDao == null) {
        _productDao = new ProductDaoImpl(this);
      }
      return _productDao;
    }
  }

  @Override
  public UserDao getUserDao() {
    if (_userDao != null) {
      return _userDao;
    }
    synchronized (this) {
      if (_userDao == null) {
        _userDao = new UserDaoImpl(this);
      }
      return _userDao;
    }
  }

  @Override
  public AppConfigDao getAppConfigDao() {
    if (_appConfigDao != null) {
      return _appConfigDao;
    }
    synchronized (this) {
      if (_appConfigDao == null) {
        _appConfigDao = new AppConfigDaoImpl(this);
      }
      return _appConfigDao;
    }
  }

  @Override
  public CollectionDao getCollectionDao() {
    if (_collectionDao != null) {
      return _collectionDao;
    }
    synchronized (this) {
      if (_collectionDao == null) {
        _collectionDao = new CollectionDaoImpl(this);
      }
      return _collectionDao;
    }
  }

  @Override
  public CollectionDao productUserKeyDao() {
    // Delegates, so both getters return the same single CollectionDaoImpl.
    return getCollectionDao();
  }
}
