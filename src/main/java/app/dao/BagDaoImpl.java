/*
 * Implements BagDao on a RoomDatabase by mapping bag rows to TaskEntity field by field: number to
 * id, isChoosed to the enabled flag, productNum to priority, quantity to duration and openId to
 * title. The statements for the insert and the two deletes are built once in the constructor and
 * reused on every call. Each write runs in its own transaction. Each read binds a pooled query,
 * walks a cursor and releases both in a finally block. Every method first asserts that the thread
 * is not inside a suspending transaction.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import db.entity.TaskEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class BagDaoImpl implements BagDao {
  private final RoomDatabase __db;

  /**
   * Compiled once per DAO instance; Room reuses the cached statement for each insertBag call.
   */
  private final EntityInsertionAdapter<TaskEntity> __insertionAdapterOfTaskEntity;

  /**
   * Each shared statement caches one compiled statement. Every acquire below is paired with a
   * release in finally, so the cached statement is free for the next call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByOpenId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByNumber;

  public BagDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTaskEntity = new EntityInsertionAdapter<TaskEntity>(__db) {
      @Override
      public String createQuery() {
        // Placeholder order must match the bind indexes below: 1 number, 2 isChoosed, 3
        // productNum, 4 quantity, 5 openId. A number of 0 is stored as the next free one.
        return "INSERT OR REPLACE INTO `Bag` (`number`,`isChoosed`,`productNum`,`quantity`,`openId`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TaskEntity value) {
        // The entity's id is bound as the number column; the existing query comment covers what a
        // 0 here means.
        stmt.bindLong(1, value.getId());
        final int _tmp;
        // SQLite has no boolean type, so the enabled flag is stored as 1 or 0. The reads turn any
        // non-zero value back into true.
        _tmp = value.isEnabled() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        stmt.bindLong(3, value.getPriority());
        stmt.bindLong(4, value.getDuration());
        // A null title is stored as NULL in openId, and the reads turn NULL back into a null
        // title.
        if (value.getTitle() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTitle());
        }
      }
    };
    // Each delete statement has one placeholder, bound per call in deleteByOpenId or
    // deleteByNumber.
    this.__preparedStmtOfDeleteByOpenId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM bag WHERE (openId=?)";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByNumber = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM bag WHERE (number=?)";
        return _query;
      }
    };
  }

  /**
   * The mapped fields are ints, a boolean and a String, so no type converters are registered.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insertBag(TaskEntity task) {
    __db.assertNotSuspendingTransaction();
    // The insert commits only if setTransactionSuccessful runs before endTransaction. If insert
    // throws, the finally ends the transaction without that mark, and the insert is rolled back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfTaskEntity.insert(task);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByOpenId(String openId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByOpenId.acquire();
    int _argIndex = 1;
    // A null openId binds SQL NULL, and openId = NULL matches no row, so this call deletes
    // nothing. Rows whose openId is NULL cannot be removed this way.
    if (openId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, openId);
    }
    // The argument is bound before the transaction begins, and the delete itself runs inside the
    // transaction so it commits as one unit.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement is released after the transaction ends, on success or failure, so the next
      // delete can reuse the cached statement.
      __preparedStmtOfDeleteByOpenId.release(_stmt);
    }
  }

  @Override
  public void deleteByNumber(int bagNum) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByNumber.acquire();
    int _argIndex = 1;
    // A number with no matching row is not an error; executeUpdateDelete simply affects zero rows.
    _stmt.bindLong(_argIndex, bagNum);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByNumber.release(_stmt);
    }
  }

  @Override
  public List<TaskEntity> getAllBags() {
    final String _sql = "SELECT * FROM bag";
    // The second argument is 0 because the query text has no placeholders to bind.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up once by name, before the loop. getColumnIndexOrThrow throws
      // if the result lacks any of the five columns, so a schema mismatch fails here instead of
      // producing wrong fields.
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfIsChoosed = CursorUtil.getColumnIndexOrThrow(_cursor, "isChoosed");
      final int _cursorIndexOfProductNum = CursorUtil.getColumnIndexOrThrow(_cursor, "productNum");
      final int _cursorIndexOfQuantity = CursorUtil.getColumnIndexOrThrow(_cursor, "quantity");
      final int _cursorIndexOfOpenId = CursorUtil.getColumnIndexOrThrow(_cursor, "openId");
      // The list is sized from the row count up front, so an empty table gives an empty list,
      // never null.
      final List<TaskEntity> _result = new ArrayList<TaskEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TaskEntity _item;
        _item = new TaskEntity();
        final int _tmpNumber;
        _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
        _item.setId(_tmpNumber);
        final boolean _tmpIsEnabled;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsChoosed);
        _tmpIsEnabled = _tmp != 0;
        _item.setEnabled(_tmpIsEnabled);
        final int _tmpProductNum;
        _tmpProductNum = _cursor.getInt(_cursorIndexOfProductNum);
        _item.setPriority(_tmpProductNum);
        final int _tmpQuantity;
        _tmpQuantity = _cursor.getInt(_cursorIndexOfQuantity);
        _item.setDuration(_tmpQuantity);
        final String _tmpOpenId;
        // openId is checked with isNull so that NULL becomes a null title; the integer columns are
        // read with getInt directly.
        if (_cursor.isNull(_cursorIndexOfOpenId)) {
          _tmpOpenId = null;
        } else {
          _tmpOpenId = _cursor.getString(_cursorIndexOfOpenId);
        }
        _item.setTitle(_tmpOpenId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TaskEntity> getBagsByOpenId(String openId) {
    // Uses the same row mapping as getAllBags, limited to rows whose openId equals the argument. A
    // null argument matches no row and returns an empty list.
    final String _sql = "SELECT * FROM bag WHERE (openId=?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (openId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, openId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfIsChoosed = CursorUtil.getColumnIndexOrThrow(_cursor, "isChoosed");
      final int _cursorIndexOfProductNum = CursorUtil.getColumnIndexOrThrow(_cursor, "productNum");
      final int _cursorIndexOfQuantity = CursorUtil.getColumnIndexOrThrow(_cursor, "quantity");
      final int _cursorIndexOfOpenId = CursorUtil.getColumnIndexOrThrow(_cursor, "openId");
      final List<TaskEntity> _result = new ArrayList<TaskEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TaskEntity _item;
        _item = new TaskEntity();
        final int _tmpNumber;
        _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
        _item.setId(_tmpNumber);
        final boolean _tmpIsEnabled;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsChoosed);
        _tmpIsEnabled = _tmp != 0;
        _item.setEnabled(_tmpIsEnabled);
        final int _tmpProductNum;
        _tmpProductNum = _cursor.getInt(_cursorIndexOfProductNum);
        _item.setPriority(_tmpProductNum);
        final int _tmpQuantity;
        _tmpQuantity = _cursor.getInt(_cursorIndexOfQuantity);
        _item.setDuration(_tmpQuantity);
        final String _tmpOpenId;
        if (_cursor.isNull(_cursorIndexOfOpenId)) {
          _tmpOpenId = null;
        } else {
          _tmpOpenId = _cursor.getString(_cursorIndexOfOpenId);
        }
        _item.setTitle(_tmpOpenId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public TaskEntity getBagByNumber(int number) {
    final String _sql = "SELECT * FROM bag WHERE (number=?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Example: getBagByNumber(5) binds 5 to the single placeholder and selects the rows whose
    // number is 5.
    _statement.bindLong(_argIndex, number);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfIsChoosed = CursorUtil.getColumnIndexOrThrow(_cursor, "isChoosed");
      final int _cursorIndexOfProductNum = CursorUtil.getColumnIndexOrThrow(_cursor, "productNum");
      final int _cursorIndexOfQuantity = CursorUtil.getColumnIndexOrThrow(_cursor, "quantity");
      final int _cursorIndexOfOpenId = CursorUtil.getColumnIndexOrThrow(_cursor, "openId");
      final TaskEntity _result;
      // Only the first row is mapped, so any further rows with the same number are ignored. If no
      // row matches, the result is null rather than an empty entity.
      if (_cursor.moveToFirst()) {
        _result = new TaskEntity();
        final int _tmpNumber;
        _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
        _result.setId(_tmpNumber);
        final boolean _tmpIsEnabled;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsChoosed);
        _tmpIsEnabled = _tmp != 0;
        _result.setEnabled(_tmpIsEnabled);
        final int _tmpProductNum;
        _tmpProductNum = _cursor.getInt(_cursorIndexOfProductNum);
        _result.setPriority(_tmpProductNum);
        final int _tmpQuantity;
        _tmpQuantity = _cursor.getInt(_cursorIndexOfQuantity);
        _result.setDuration(_tmpQuantity);
        final String _tmpOpenId;
        if (_cursor.isNull(_cursorIndexOfOpenId)) {
          _tmpOpenId = null;
        } else {
          _tmpOpenId = _cursor.getString(_cursorIndexOfOpenId);
        }
        _result.setTitle(_tmpOpenId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released on every path, including when a column
      // lookup throws.
      _cursor.close();
      _statement.release();
    }
  }
}
