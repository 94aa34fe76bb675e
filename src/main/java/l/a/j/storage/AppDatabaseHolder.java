/*
 * Holds one Room database for the whole process, named "qm_shopping.db". init builds it once, and
 * later calls do nothing. getDatabase and getInstance return it. Queries are allowed on the main
 * thread.
 */
package l.a.j.storage;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import mobi.selrelin.shop.AppDatabase;

public class AppDatabaseHolder {
    private static volatile AppDatabaseHolder instance;
    private final AppDatabase database;
    private static final String DB_NAME = "qm_shopping.db";

    private AppDatabaseHolder(Context context) {
        RoomDatabase.Builder<AppDatabase> builder = Room.databaseBuilder(context, AppDatabase.class, DB_NAME);
        database = builder
                .allowMainThreadQueries()
                .build();
    }

    public static AppDatabase getDatabase() {
        // Calling this before init throws a NullPointerException, because instance is still null.
        return instance.database;
    }

    public static AppDatabase getInstance() {
        return getDatabase();
    }

    private static void initDatabase(Context context) {
        // Double-checked locking: the volatile instance field makes sure other threads see a fully
        // built holder. The second check stops two racing threads from each building a database.
        if (instance == null) {
            synchronized (AppDatabaseHolder.class) {
                if (instance == null) {
                    instance = new AppDatabaseHolder(context);
                }
            }
        }
    }

    public static void init(Context context) {
        initDatabase(context);
    }
}
