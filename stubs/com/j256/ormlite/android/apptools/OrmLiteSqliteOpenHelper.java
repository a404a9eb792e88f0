// Stand-in for the SQLCipher flavour of ORMLite's
// com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper (not on Maven Central), whose
// onCreate/onUpgrade callbacks take a net.sqlcipher.database.SQLiteDatabase. It replaces the class
// of the same name in ormlite-android 4.48 and hands on to Android's SQLiteOpenHelper and to that
// jar's AndroidConnectionSource/AndroidDatabaseConnection; the callbacks get the platform database
// wrapped in the SQLCipher stand-in.
package com.j256.ormlite.android.apptools;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.support.DatabaseConnection;

import java.sql.SQLException;

/**
 * This is built on Android's plain SQLiteOpenHelper, so the database file is not encrypted. The
 * SQLCipher flavour opens it through SQLCipher with a password.
 */
public abstract class OrmLiteSqliteOpenHelper extends SQLiteOpenHelper {
    protected AndroidConnectionSource connectionSource = new AndroidConnectionSource(this);
    private volatile boolean isOpen = true;

    public OrmLiteSqliteOpenHelper(Context context, String databaseName,
            SQLiteDatabase.CursorFactory factory, int databaseVersion) {
        super(context, databaseName, factory, databaseVersion);
    }

    public abstract void onCreate(net.sqlcipher.database.SQLiteDatabase database,
            ConnectionSource connectionSource);

    public abstract void onUpgrade(net.sqlcipher.database.SQLiteDatabase database,
            ConnectionSource connectionSource, int oldVersion, int newVersion);

    public ConnectionSource getConnectionSource() {
        return connectionSource;
    }

    @Override
    public final void onCreate(SQLiteDatabase database) {
        DatabaseConnection connection = useOpeningDatabase(database);
        try {
            onCreate(new net.sqlcipher.database.SQLiteDatabase(database), connectionSource);
        } finally {
            if (connection != null) {
                connectionSource.clearSpecialConnection(connection);
            }
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        DatabaseConnection connection = useOpeningDatabase(database);
        try {
            onUpgrade(new net.sqlcipher.database.SQLiteDatabase(database), connectionSource,
                    oldVersion, newVersion);
        } finally {
            if (connection != null) {
                connectionSource.clearSpecialConnection(connection);
            }
        }
    }

    /**
     * While Android is still opening the database (inside onCreate/onUpgrade) the connection
     * source may not ask the helper for it again, so the database being opened is lent to it.
     * Returns the lent connection, or null if one was already in place.
     */
    private DatabaseConnection useOpeningDatabase(SQLiteDatabase database) {
        if (connectionSource.getSpecialConnection() != null) {
            return null;
        }
        DatabaseConnection connection = new AndroidDatabaseConnection(database, true);
        try {
            connectionSource.saveSpecialConnection(connection);
        } catch (SQLException e) {
            throw new IllegalStateException("Could not save the database connection", e);
        }
        return connection;
    }

    @Override
    public void close() {
        super.close();
        connectionSource.close();
        isOpen = false;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public <D extends Dao<T, ?>, T> D getDao(Class<T> clazz) throws SQLException {
        return DaoManager.createDao(getConnectionSource(), clazz);
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public <D extends RuntimeExceptionDao<T, ?>, T> D getRuntimeExceptionDao(Class<T> clazz) {
        try {
            Dao<T, ?> dao = getDao(clazz);
            return (D) new RuntimeExceptionDao((Dao) dao);
        } catch (SQLException e) {
            throw new RuntimeException("Could not create the DAO for " + clazz, e);
        }
    }
}
