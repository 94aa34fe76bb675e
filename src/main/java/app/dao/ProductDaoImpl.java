/*
 * Implements ProductDao directly on Room's runtime classes. The insertion adapter flattens a
 * profile, its Customer and the Customer's Address into the sixteen columns of one row, and query
 * rebuilds all three objects from a cursor. Every read goes through query: it looks up the column
 * indexes once, maps each row, then closes the cursor and releases the pooled statement. Writes
 * run in their own transaction; reads run without one.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import db.converter.ColorListConverter;
import db.entity.Address;
import db.entity.Customer;
import db.entity.CustomerProfileEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * CustomerProfileEntity rows in table CustomerProfileEntity. The embedded Customer and its Address
 * are stored as columns of the same row; the Address city goes to column addressCity because the
 * profile has its own city column.
 */
public final class ProductDaoImpl implements ProductDao {
  /**
   * Position i here pairs with the setter fed by _iStrings[i] in query: 0 nickname, 1 phone, 2
   * zipCode, 3 region, 4 city. Reordering the array without reordering those setters puts values
   * in the wrong fields.
   */
  private static final String[] STRING_COLUMNS = {"nickname", "phone", "zipCode", "region", "city"};

  private final RoomDatabase db;

  private final EntityInsertionAdapter<CustomerProfileEntity> insertionAdapter;

  public ProductDaoImpl(RoomDatabase __db) {
    this.db = __db;
    this.insertionAdapter = new EntityInsertionAdapter<CustomerProfileEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `CustomerProfileEntity` (`id`,`nickname`,`phone`,`tags`,`zipCode`,`region`,`city`,`firstName`,`lastName`,`email`,`loyaltyPoints`,`age`,`note`,`street`,`postalCode`,`addressCity`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, CustomerProfileEntity value) {
        // Placeholders are bound by position: 1 is the id, 2 to 7 the profile's own columns, 8 to
        // 13 the Customer, and 14 to 16 its Address, in the order of the column list above.
        statement.bindLong(1, value.getId());
        bindString(statement, 2, value.getNickname());
        bindString(statement, 3, value.getPhone());
        // The tag array is flattened to one string first; if the converter gives null, the column
        // is bound NULL.
        bindString(statement, 4, ColorListConverter.fromArray(value.getTags()));
        bindString(statement, 5, value.getZipCode());
        bindString(statement, 6, value.getRegion());
        bindString(statement, 7, value.getCity());
        final Customer customer = value.getCustomer();
        // With no Customer, the loop binds NULL to columns 8 through 16 (nine columns), and return
        // skips the Customer and Address bindings.
        if (customer == null) {
          for (int i = 8; i <= 16; i++) {
            statement.bindNull(i);
          }
          return;
        }
        bindString(statement, 8, customer.getFirstName());
        bindString(statement, 9, customer.getLastName());
        bindString(statement, 10, customer.getEmail());
        // Both numbers are always bound as integers, so a row saved with a Customer never has NULL
        // in these two columns.
        statement.bindLong(11, customer.getLoyaltyPoints());
        statement.bindLong(12, customer.getAge());
        bindString(statement, 13, customer.getNote());
        // A missing Address leaves only its three columns NULL; the Customer's own fields are
        // still written.
        final Address address = customer.getAddress();
        bindString(statement, 14, address == null ? null : address.getStreet());
        bindString(statement, 15, address == null ? null : address.getPostalCode());
        bindString(statement, 16, address == null ? null : address.getCity());
      }
    };
  }

  /**
   * Binds SQL NULL for a null value and text otherwise, so each nullable string field can be
   * passed without its own check.
   */
  private static void bindString(SupportSQLiteStatement statement, int index, String value) {
    if (value == null) {
      statement.bindNull(index);
    } else {
      statement.bindString(index, value);
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(CustomerProfileEntity product) {
    // endTransaction sits in finally, so if insert throws before setTransactionSuccessful, the row
    // is rolled back.
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      insertionAdapter.insert(product);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public List<CustomerProfileEntity> getAll() {
    return query(RoomSQLiteQuery.acquire("SELECT * FROM CustomerProfileEntity", 0));
  }

  @Override
  public CustomerProfileEntity findByNumber(int number) {
    // Returns the first row the cursor yields, or null when none has this id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM CustomerProfileEntity WHERE (id=?)", 1);
    _statement.bindLong(1, number);
    final List<CustomerProfileEntity> _result = query(_statement);
    return _result.isEmpty() ? null : _result.get(0);
  }

  @Override
  public List<CustomerProfileEntity> findByCategory(String category) {
    // The category is compared with nickname; a null category binds NULL, which '=' never matches,
    // so the result is an empty list.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM CustomerProfileEntity WHERE (nickname=?)", 1);
    if (category == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, category);
    }
    return query(_statement);
  }

  private List<CustomerProfileEntity> query(RoomSQLiteQuery _statement) {
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _iId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _iTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
      final int _iFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
      final int _iLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastName");
      final int _iEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _iLoyaltyPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "loyaltyPoints");
      final int _iAge = CursorUtil.getColumnIndexOrThrow(_cursor, "age");
      final int _iNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
      final int _iStreet = CursorUtil.getColumnIndexOrThrow(_cursor, "street");
      final int _iPostalCode = CursorUtil.getColumnIndexOrThrow(_cursor, "postalCode");
      final int _iAddressCity = CursorUtil.getColumnIndexOrThrow(_cursor, "addressCity");
      // Indexes of the plain text columns are resolved in STRING_COLUMNS order, so _iStrings[0]
      // holds nickname's index and _iStrings[4] city's.
      final int[] _iStrings = new int[STRING_COLUMNS.length];
      for (int i = 0; i < STRING_COLUMNS.length; i++) {
        _iStrings[i] = CursorUtil.getColumnIndexOrThrow(_cursor, STRING_COLUMNS[i]);
      }
      final List<CustomerProfileEntity> _result = new ArrayList<CustomerProfileEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CustomerProfileEntity _item = new CustomerProfileEntity();
        _item.setId(_cursor.getInt(_iId));
        _item.setNickname(getString(_cursor, _iStrings[0]));
        _item.setPhone(getString(_cursor, _iStrings[1]));
        _item.setZipCode(getString(_cursor, _iStrings[2]));
        _item.setRegion(getString(_cursor, _iStrings[3]));
        _item.setCity(getString(_cursor, _iStrings[4]));
        _item.setTags(ColorListConverter.toArray(getString(_cursor, _iTags)));
        // A Customer and an Address are always built. A profile saved without a Customer therefore
        // reads back with non-null Customer and Address objects whose text fields are null.
        final Customer _customer = new Customer();
        _customer.setFirstName(getString(_cursor, _iFirstName));
        _customer.setLastName(getString(_cursor, _iLastName));
        _customer.setEmail(getString(_cursor, _iEmail));
        _customer.setLoyaltyPoints(_cursor.getInt(_iLoyaltyPoints));
        _customer.setAge(_cursor.getInt(_iAge));
        _customer.setNote(getString(_cursor, _iNote));
        final Address _address = new Address();
        _address.setStreet(getString(_cursor, _iStreet));
        _address.setPostalCode(getString(_cursor, _iPostalCode));
        // The Address city is read from addressCity, the column the insert wrote it to, not from
        // the profile's city column.
        _address.setCity(getString(_cursor, _iAddressCity));
        _customer.setAddress(_address);
        _item.setCustomer(_customer);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Checks isNull first so that a NULL column always comes back as Java null.
   */
  private static String getString(Cursor cursor, int index) {
    return cursor.isNull(index) ? null : cursor.getString(index);
  }
}
