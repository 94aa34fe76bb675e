/*
 * Implements the user table operations over a RoomDatabase, mapping each UserEntity to seven
 * columns and back. The tags and permissions collections are stored as strings through
 * ColorListConverter and ProductListConverter, three booleans are stored as 1 or 0, and the
 * timestamp is a long. Writes run in a transaction through one reusable insertion adapter, and the
 * single read returns the first matching row or null.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import db.entity.UserEntity;
import db.converter.ColorListConverter;
import db.converter.ProductListConverter;

import java.util.Collections;
import java.util.List;

public final class UserDaoImpl implements UserDao {
  private final RoomDatabase db;

  private final EntityInsertionAdapter<UserEntity> insertionAdapter;

  public UserDaoImpl(RoomDatabase __db) {
    this.db = __db;
    // Columns and UserEntity properties differ in name: openId is id, recentSearchList is tags,
    // isMember is active, isAutoRenewing is verified, expirationDate is timestamp, privacyFlag is
    // deleted and favoriteProducts is permissions; bind positions 1 to 7 follow that order.
    this.insertionAdapter = new EntityInsertionAdapter<UserEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `User` (`openId`,`recentSearchList`,`isMember`,`isAutoRenewing`,`expirationDate`,`privacyFlag`,`favoriteProducts`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, UserEntity value) {
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getId());
        }
        // ColorListConverter.fromArray turns tags into one string; if it returns null, the column
        // is set to SQL NULL.
        final String _tmp = ColorListConverter.fromArray(value.getTags());
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, _tmp);
        }
        final int _tmp_1 = value.isActive() ? 1 : 0;
        statement.bindLong(3, _tmp_1);
        final int _tmp_2 = value.isVerified() ? 1 : 0;
        statement.bindLong(4, _tmp_2);
        // The timestamp is bound with bindLong and read back with getLong, so its full long value
        // is kept.
        statement.bindLong(5, value.getTimestamp());
        final int _tmp_3 = value.isDeleted() ? 1 : 0;
        statement.bindLong(6, _tmp_3);
        // permissions are serialized the same way through ProductListConverter.fromSet, with a
        // null result stored as SQL NULL.
        final String _tmp_4 = ProductListConverter.fromSet(value.getPermissions());
        if (_tmp_4 == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, _tmp_4);
        }
      }
    };
  }

  /**
   * Returns an empty list; the two converters are called directly as static methods in this class.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(UserEntity userEntity) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      insertionAdapter.insert(userEntity);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public UserEntity getByOpenId(String openId) {
    final String _sql = "SELECT * FROM user WHERE (openId=?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null openId binds NULL, and openId = NULL never matches in SQL, so the method then returns
    // null.
    if (openId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, openId);
    }
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "openId");
      final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "recentSearchList");
      final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "isMember");
      final int _cursorIndexOfVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "isAutoRenewing");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "expirationDate");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "privacyFlag");
      final int _cursorIndexOfPermissions = CursorUtil.getColumnIndexOrThrow(_cursor, "favoriteProducts");
      final UserEntity _result;
      // Only the first matching row is mapped; with no match the method returns null instead of an
      // empty object.
      if(_cursor.moveToFirst()) {
        _result = new UserEntity();
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        _result.setId(_tmpId);
        final String _tmp;
        // A NULL column reaches ColorListConverter.toArray as null, so what tags then holds
        // depends on that converter.
        if (_cursor.isNull(_cursorIndexOfTags)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfTags);
        }
        _result.setTags(ColorListConverter.toArray(_tmp));
        final boolean _tmpActive;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfActive);
        // Any nonzero stored value reads back as true, matching the 1 or 0 written by bind.
        _tmpActive = _tmp_1 != 0;
        _result.setActive(_tmpActive);
        final boolean _tmpVerified;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfVerified);
        _tmpVerified = _tmp_2 != 0;
        _result.setVerified(_tmpVerified);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _result.setTimestamp(_tmpTimestamp);
        final boolean _tmpDeleted;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfDeleted);
        _tmpDeleted = _tmp_3 != 0;
        _result.setDeleted(_tmpDeleted);
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfPermissions)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfPermissions);
        }
        // permissions are rebuilt from the stored string by ProductListConverter.toSet, the
        // counterpart of the fromSet call used on insert.
        _result.setPermissions(ProductListConverter.toSet(_tmp_4));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Runs whether or not mapping throws, closing the cursor and releasing the pooled query.
      _cursor.close();
      _statement.release();
    }
  }
}
