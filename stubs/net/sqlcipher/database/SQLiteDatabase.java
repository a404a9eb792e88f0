// Stand-in for SQLCipher's net.sqlcipher.database.SQLiteDatabase (net.zetetic
// android-database-sqlcipher; its native libsqlcipher.so exists only for Android devices). It
// hands on to Android's own SQLite database: the database is not encrypted.
package net.sqlcipher.database;

import android.content.Context;

public class SQLiteDatabase {
    private final android.database.sqlite.SQLiteDatabase database;

    /**
     * Takes no passphrase, unlike SQLCipher's constructors.
     */
    public SQLiteDatabase(android.database.sqlite.SQLiteDatabase database) {
        this.database = database;
    }

    /** SQLCipher loads its native library here; Android's SQLite needs nothing loaded. */
    public static void loadLibs(Context context) {
    }

    public void execSQL(String sql) {
        database.execSQL(sql);
    }
}
