/*
 * Runs the QmBag queries against a RoomDatabase by hand, binding Session fields as SQL parameters
 * and rebuilding Session objects from cursor rows. Each read acquires a pooled RoomSQLiteQuery,
 * binds its arguments, walks the cursor and always closes the cursor and releases the query in a
 * finally block. Writes run inside a transaction; inserts go through one reusable insertion
 * adapter and each delete reuses its own shared compiled statement. Column and property names
 * differ: number is key, isChoosed is selected, productNum is count, quantity is total and qmid is
 * label.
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

import app.data.entity.Session;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class QmBagDaoImpl implements QmBagDao {
  private final RoomDatabase db;

  private final EntityInsertionAdapter<Session> insertionAdapter;

  private final SharedSQLiteStatement deleteByQmidStatement;

  private final SharedSQLiteStatement deleteByNumberStatement;

  public QmBagDaoImpl(RoomDatabase __db) {
    this.db = __db;
    // Placeholders are bound by 1-based position in the column order of the INSERT text, so the
    // bind indices below must move with any change to that list; OR REPLACE means a row that
    // clashes on a unique key is removed and this one takes its place.
    this.insertionAdapter = new EntityInsertionAdapter<Session>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `QmBag` (`number`,`isChoosed`,`productNum`,`quantity`,`qmid`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Session value) {
        statement.bindLong(1, value.getKey());
        // SQLite has no boolean type, so selected is stored as 1 or 0 and read back as true for
        // any nonzero value.
        final int _tmp = value.selected ? 1 : 0;
        statement.bindLong(2, _tmp);
        statement.bindLong(3, value.getCount());
        statement.bindLong(4, value.getTotal());
        // A null label is written as SQL NULL, because bindString does not accept null.
        if (value.getLabel() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getLabel());
        }
      }
    };
    // Compiled once and reused; each acquire must be matched by a release so the next caller can
    // reuse the statement.
    this.deleteByQmidStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM QmBag WHERE (qmid=?)";
        return _query;
      }
    };
    this.deleteByNumberStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM QmBag WHERE (number=?)";
        return _query;
      }
    };
  }

  /**
   * No type converters are listed because every Session column maps to an int, a boolean or a
   * String.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public List<Session> getAll() {
    final String _sql = "SELECT * from qmbag";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Fails fast if the caller is inside a suspending coroutine transaction, where this blocking
    // call is not allowed.
    db.assertNotSuspendingTransaction();
    // The cursor is used directly rather than copied, and no cancellation signal is passed.
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      // Column indexes are looked up once before the loop; a missing column throws instead of
      // reading the wrong one.
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isChoosed");
      final int _cursorIndexOfProductNum = CursorUtil.getColumnIndexOrThrow(_cursor, "productNum");
      final int _cursorIndexOfQuantity = CursorUtil.getColumnIndexOrThrow(_cursor, "quantity");
      final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "qmid");
      // The list is sized from the row count; an empty table gives an empty list, never null.
      final List<Session> _result = new ArrayList<Session>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Session _item;
        _item = new Session();
        _item.setKey(_cursor.getInt(_cursorIndexOfNumber));
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfSelected);
        _item.selected = _tmp != 0;
        _item.setCount(_cursor.getInt(_cursorIndexOfProductNum));
        _item.setTotal(_cursor.getInt(_cursorIndexOfQuantity));
        final String _tmpLabel;
        if (_cursor.isNull(_cursorIndexOfLabel)) {
          _tmpLabel = null;
        } else {
          _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
        }
        _item.setLabel(_tmpLabel);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Session getByNumber(int number) {
    final String _sql = "SELECT * FROM qmbag WHERE (number=?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, number);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isChoosed");
      final int _cursorIndexOfProductNum = CursorUtil.getColumnIndexOrThrow(_cursor, "productNum");
      final int _cursorIndexOfQuantity = CursorUtil.getColumnIndexOrThrow(_cursor, "quantity");
      final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "qmid");
      final Session _result;
      // Only the first row is read; if several rows share the number the rest are ignored, and no
      // row gives null.
      if(_cursor.moveToFirst()) {
        _result = new Session();
        _result.setKey(_cursor.getInt(_cursorIndexOfNumber));
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfSelected);
        _result.selected = _tmp != 0;
        _result.setCount(_cursor.getInt(_cursorIndexOfProductNum));
        _result.setTotal(_cursor.getInt(_cursorIndexOfQuantity));
        final String _tmpLabel;
        if (_cursor.isNull(_cursorIndexOfLabel)) {
          _tmpLabel = null;
        } else {
          _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
        }
        _result.setLabel(_tmpLabel);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(Session session) {
    db.assertNotSuspendingTransaction();
    // setTransactionSuccessful is reached only when the insert does not throw; endTransaction then
    // commits, otherwise it rolls back.
    db.beginTransaction();
    try {
      insertionAdapter.insert(session);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void deleteByQmid(String qmid) {
    db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = deleteByQmidStatement.acquire();
    int _argIndex = 1;
    // A null qmid is bound as NULL, but in SQL qmid = NULL is never true, so that call deletes no
    // rows.
    if (qmid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, qmid);
    }
    db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      // The transaction ends before the statement is released, and both happen in finally so a
      // failed delete still returns the statement for reuse.
      db.endTransaction();
      deleteByQmidStatement.release(_stmt);
    }
  }

  @Override
  public void deleteByNumber(int bagNum) {
    db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = deleteByNumberStatement.acquire();
    int _argIndex = 1;
    // Deletes every row with this number; a number that matches no row is not an error.
    _stmt.bindLong(_argIndex, bagNum);
    db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      deleteByNumberStatement.release(_stmt);
    }
  }

  @Override
  public List<Session> getByQmid(String qmid) {
    final String _sql = "SELECT * FROM QmBag WHERE (qmid=?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // As in deleteByQmid, a null qmid matches no rows and the method returns an empty list.
    if (qmid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, qmid);
    }
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isChoosed");
      final int _cursorIndexOfProductNum = CursorUtil.getColumnIndexOrThrow(_cursor, "productNum");
      final int _cursorIndexOfQuantity = CursorUtil.getColumnIndexOrThrow(_cursor, "quantity");
      final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "qmid");
      final List<Session> _result = new ArrayList<Session>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Session _item;
        _item = new Session();
        _item.setKey(_cursor.getInt(_cursorIndexOfNumber));
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfSelected);
        _item.selected = _tmp != 0;
        _item.setCount(_cursor.getInt(_cursorIndexOfProductNum));
        _item.setTotal(_cursor.getInt(_cursorIndexOfQuantity));
        final String _tmpLabel;
        if (_cursor.isNull(_cursorIndexOfLabel)) {
          _tmpLabel = null;
        } else {
          _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
        }
        _item.setLabel(_tmpLabel);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
