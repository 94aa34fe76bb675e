/*
 * Implements the configuration DAO on a RoomDatabase. Writes go through one insertion adapter
 * inside a transaction. The keyword lookup binds its argument to a pooled query and reads the
 * first column of the first row. Both methods first assert that the calling thread is not inside a
 * suspending transaction.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import db.entity.KeyValueEntity;

import java.util.Collections;
import java.util.List;

public final class AppConfigDaoImpl implements AppConfigDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<KeyValueEntity> __insertionAdapterOfKeyValueEntity;

  public AppConfigDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // The adapter compiles its statement once and reuses it. It binds placeholder 1 to the keyword
    // and placeholder 2 to the value, using SQL NULL for either Java null.
    this.__insertionAdapterOfKeyValueEntity = new EntityInsertionAdapter<KeyValueEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `AppConfig` (`keyword`,`value`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, KeyValueEntity value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        if (value.getValue() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getValue());
        }
      }
    };
  }

  /**
   * No type converters are needed, because both columns are read and written as plain strings.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insertConfig(KeyValueEntity entity) {
    __db.assertNotSuspendingTransaction();
    // The insert runs in its own transaction and commits only if setTransactionSuccessful runs
    // before endTransaction. If insert throws, the finally still ends the transaction, and the row
    // is rolled back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfKeyValueEntity.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public String getValueByKeyword(String keyword) {
    final String _sql = "SELECT value FROM AppConfig WHERE (keyWord=?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null keyword binds SQL NULL, and keyWord = NULL is never true in SQL, so that lookup
    // matches no row and returns null.
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      // Only the first matching row is read. Null is returned both when no row matches and when
      // the stored value is NULL, so callers cannot tell those two cases apart.
      if(_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the statement is released back to Room's query pool even when
      // reading throws, which is why this sits in finally.
      _cursor.close();
      _statement.release();
    }
  }
}
