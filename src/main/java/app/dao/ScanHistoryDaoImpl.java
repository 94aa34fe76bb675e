/*
 * Implements the ScanHistory queries over a RoomDatabase, storing each ProductUserKeyV2 as a
 * productNumber and userId pair. Inserts bind both fields through one reusable insertion adapter
 * inside a transaction. The two reads share the same cursor-to-object mapping and differ only in
 * the WHERE clause. Every read closes its cursor and releases its pooled query in a finally block.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import db.entity.ProductUserKeyV2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ScanHistoryDaoImpl implements ScanHistoryDao {
  private final RoomDatabase db;

  private final EntityInsertionAdapter<ProductUserKeyV2> insertionAdapter;

  public ScanHistoryDaoImpl(RoomDatabase __db) {
    this.db = __db;
    // Position 1 is productNumber and position 2 is userId, in the order the INSERT lists them; OR
    // REPLACE overwrites a row that clashes on a unique key instead of failing.
    this.insertionAdapter = new EntityInsertionAdapter<ProductUserKeyV2>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `ScanHistory` (`productNumber`,`userId`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, ProductUserKeyV2 value) {
        statement.bindLong(1, value.getProductNumber());
        // A null userId is stored as SQL NULL.
        if (value.getUserId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getUserId());
        }
      }
    };
  }

  /**
   * Both columns are plain int and String values, so no type converters are listed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(ProductUserKeyV2 productUserKey) {
    db.assertNotSuspendingTransaction();
    // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the write
    // back.
    db.beginTransaction();
    try {
      insertionAdapter.insert(productUserKey);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public List<ProductUserKeyV2> getByUserId(String userId) {
    final String _sql = "SELECT * FROM ScanHistory WHERE (userId=?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Binding NULL makes the test userId = NULL, which SQL never treats as true, so a null userId
    // returns an empty list rather than the rows that have no user.
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfProductNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "productNumber");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      // Returns an empty list, not null, when nothing matches.
      final List<ProductUserKeyV2> _result = new ArrayList<ProductUserKeyV2>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ProductUserKeyV2 _item;
        _item = new ProductUserKeyV2();
        _item.setProductNumber(_cursor.getInt(_cursorIndexOfProductNumber));
        final String _tmpUserId;
        // A NULL userId column is kept as null rather than turned into an empty string.
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        _item.setUserId(_tmpUserId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even if mapping throws, so the cursor is closed and the query goes back to its pool.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ProductUserKeyV2> getAll() {
    final String _sql = "SELECT * FROM ScanHistory";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfProductNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "productNumber");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      // Same mapping as getByUserId but over every row, so its cost grows with the whole table.
      final List<ProductUserKeyV2> _result = new ArrayList<ProductUserKeyV2>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ProductUserKeyV2 _item;
        _item = new ProductUserKeyV2();
        _item.setProductNumber(_cursor.getInt(_cursorIndexOfProductNumber));
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        _item.setUserId(_tmpUserId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
