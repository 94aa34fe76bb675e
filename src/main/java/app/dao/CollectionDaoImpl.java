/*
 * Implements CollectionDao directly on Room's runtime classes. Each write runs one prepared
 * statement inside its own transaction. Each read binds a pooled RoomSQLiteQuery, turns the cursor
 * rows into new objects, and then closes the cursor and releases the query in finally. Kit tags
 * are flattened to one string by ColorListConverter on the way in and turned back into an array on
 * the way out. The adapters and the shared update statement are built once in the constructor and
 * reused by every call.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import db.converter.ColorListConverter;
import db.entity.KitEntity;
import db.entity.ProductUserKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * ProductUserKey rows live in table Collection (productNumber, userId); KitEntity rows in table
 * KitEntity, whose tags go through ColorListConverter.
 */
public final class CollectionDaoImpl implements CollectionDao {
  private final RoomDatabase db;

  /**
   * Uses INSERT OR REPLACE, so a key that clashes with an existing row on a unique constraint
   * replaces that row instead of failing.
   */
  private final EntityInsertionAdapter<ProductUserKey> insertionAdapter;

  private final EntityDeletionOrUpdateAdapter<ProductUserKey> deletionAdapter;

  private final EntityInsertionAdapter<KitEntity> kitInsertionAdapter;

  /**
   * One compiled UPDATE shared by all updateKitTags calls; each call borrows it with acquire and
   * must hand it back with release.
   */
  private final SharedSQLiteStatement updateKitTagsStatement;

  public CollectionDaoImpl(RoomDatabase __db) {
    this.db = __db;
    this.insertionAdapter = new EntityInsertionAdapter<ProductUserKey>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `Collection` (`productNumber`,`userId`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, ProductUserKey value) {
        statement.bindLong(1, value.getProductNumber());
        if (value.getUserId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getUserId());
        }
      }
    };
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<ProductUserKey>(__db) {
      @Override
      public String createQuery() {
        // The delete matches on both columns. In SQL, '=' never matches NULL, so a key with a null
        // user id deletes no row.
        return "DELETE FROM `Collection` WHERE `productNumber` = ? AND `userId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, ProductUserKey value) {
        statement.bindLong(1, value.getProductNumber());
        if (value.getUserId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getUserId());
        }
      }
    };
    this.kitInsertionAdapter = new EntityInsertionAdapter<KitEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `KitEntity` (`kitFunction`,`userId`,`nameResId`,`name`,`category`,`descResId`,`description`,`count`,`icon`,`tags`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, KitEntity value) {
        // kitFunction, userId and category are bound with no null branch, unlike name,
        // description, count and icon, so callers must fill them in.
        statement.bindString(1, value.getKitFunction());
        statement.bindString(2, value.getUserId());
        // Resource ids are stored as plain integers; getKitsByCategory treats 0 as "no resource".
        statement.bindLong(3, value.getNameResId());
        if (value.getName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getName());
        }
        statement.bindString(5, value.getCategory());
        statement.bindLong(6, value.getDescResId());
        if (value.getDescription() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getDescription());
        }
        if (value.getCount() == null) {
          statement.bindNull(8);
        } else {
          // count is nullable, so it is unboxed only after the null check.
          statement.bindLong(8, value.getCount());
        }
        if (value.getIcon() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getIcon());
        }
        // The tag array is stored as one string. When the converter gives null, the column gets
        // NULL, and the read side passes that null back to toArray.
        final String _tmp = ColorListConverter.fromArray(value.getTags());
        if (_tmp == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, _tmp);
        }
      }
    };
    this.updateKitTagsStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Rewrites the tags of every kit belonging to one user at once, not the tags of a single
        // kit.
        return "UPDATE KitEntity SET tags=? WHERE (userId=?)";
      }
    };
  }

  /**
   * Lists no converters because ColorListConverter is called statically here rather than supplied
   * to Room.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insertCollection(ProductUserKey key) {
    // The assertion rejects blocking access from a coroutine context inherited from a suspending
    // Room transaction. endTransaction sits in finally, so if insert throws before
    // setTransactionSuccessful, the write is rolled back.
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      insertionAdapter.insert(key);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void deleteCollection(ProductUserKey key) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // handle deletes the row matching both productNumber and userId; when no row matches,
      // nothing changes and no error is raised.
      deletionAdapter.handle(key);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public List<ProductUserKey> getByUserId(String userId) {
    // acquire takes a query object from Room's shared pool, sized for one argument; queryKeys
    // returns it to the pool after reading.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Collection WHERE (userId=?)", 1);
    // A null user id binds NULL, which '=' never matches, so the result is an empty list.
    if (userId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, userId);
    }
    return queryKeys(_statement);
  }

  @Override
  public ProductUserKey getByProductNumber(int productnumber) {
    // SQLite table names ignore case, so "collection" names the same table as "Collection". If
    // several rows share the number, for example (5,"a") and (5,"b"), the first row the cursor
    // yields is returned; no row gives null.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM collection WHERE (productNumber=?)", 1);
    _statement.bindLong(1, productnumber);
    final List<ProductUserKey> _result = queryKeys(_statement);
    return _result.isEmpty() ? null : _result.get(0);
  }

  @Override
  public List<ProductUserKey> getAll() {
    // The query has no arguments, so the pooled object is acquired with a count of 0.
    return queryKeys(RoomSQLiteQuery.acquire("SELECT * FROM Collection", 0));
  }

  private List<ProductUserKey> queryKeys(RoomSQLiteQuery _statement) {
    db.assertNotSuspendingTransaction();
    // No copy of the cursor is made and no cancellation signal is passed; the query runs outside
    // any transaction.
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      // Column indexes are looked up by name once, before the loop; getColumnIndexOrThrow fails at
      // once if the result lacks a column.
      final int _cursorIndexOfProductNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "productNumber");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      // The list is sized from the row count so it never has to grow while filling.
      final List<ProductUserKey> _result = new ArrayList<ProductUserKey>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ProductUserKey _item = new ProductUserKey();
        _item.setProductNumber(_cursor.getInt(_cursorIndexOfProductNumber));
        // The user id column may hold NULL, so it is checked before reading; the product number is
        // read without a check.
        _item.setUserId(_cursor.isNull(_cursorIndexOfUserId) ? null : _cursor.getString(_cursorIndexOfUserId));
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even when mapping throws; the query
      // object must not be touched after release.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insertKit(KitEntity kit) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // Uses the same transaction pattern as insertCollection: the kit row is kept only if insert
      // returns normally.
      kitInsertionAdapter.insert(kit);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public List<KitEntity> getKitsByCategory(String category) {
    // A null category binds NULL and matches no kit, giving an empty list.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM KitEntity WHERE (category=?)", 1);
    if (category == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, category);
    }
    // Every kit column is needed here, so the cursor is mapped inline rather than through
    // queryKeys.
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _iKitFunction = CursorUtil.getColumnIndexOrThrow(_cursor, "kitFunction");
      final int _iUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _iNameResId = CursorUtil.getColumnIndexOrThrow(_cursor, "nameResId");
      final int _iName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _iCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _iDescResId = CursorUtil.getColumnIndexOrThrow(_cursor, "descResId");
      final int _iDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _iCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
      final int _iIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _iTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
      final List<KitEntity> _result = new ArrayList<KitEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final KitEntity _item = new KitEntity();
        _item.setKitFunction(_cursor.getString(_iKitFunction));
        _item.setUserId(_cursor.getString(_iUserId));
        // The resource setters also re-read name and description from resources, so the stored
        // texts are set after them; an id of 0 (none) is not resolved.
        final int _nameResId = _cursor.getInt(_iNameResId);
        if (_nameResId != 0) {
          _item.setNameResId(_nameResId);
        }
        _item.setName(_cursor.isNull(_iName) ? null : _cursor.getString(_iName));
        _item.setCategory(_cursor.getString(_iCategory));
        final int _descResId = _cursor.getInt(_iDescResId);
        if (_descResId != 0) {
          _item.setDescResId(_descResId);
        }
        _item.setDescription(_cursor.isNull(_iDescription) ? null : _cursor.getString(_iDescription));
        // A row stored without a count reads back as null, matching the NULL bound on insert.
        _item.setCount(_cursor.isNull(_iCount) ? null : _cursor.getInt(_iCount));
        _item.setIcon(_cursor.isNull(_iIcon) ? null : _cursor.getString(_iIcon));
        // Tags pass back through the same converter that flattened them, so the array round-trips
        // in whatever form ColorListConverter defines.
        _item.setTags(ColorListConverter.toArray(_cursor.isNull(_iTags) ? null : _cursor.getString(_iTags)));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void updateKitTags(String userId, String[] tags) {
    db.assertNotSuspendingTransaction();
    // Binding happens before the transaction starts. The release in finally returns the shared
    // statement for the next call even when the update throws.
    final SupportSQLiteStatement _stmt = updateKitTagsStatement.acquire();
    final String _tmp = ColorListConverter.fromArray(tags);
    if (_tmp == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, _tmp);
    }
    if (userId == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, userId);
    }
    db.beginTransaction();
    try {
      // Updates every kit row of the user; when no row matches, nothing changes and no error is
      // raised.
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      updateKitTagsStatement.release(_stmt);
    }
  }
}
