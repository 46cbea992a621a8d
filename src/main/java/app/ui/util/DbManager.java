package app.ui.util;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Shares one connection of the last initialized helper. Every openDatabase must be paired with a
 * closeDatabase; the database is closed when the last user releases it.
 */
public class DbManager {
    private static DbManager instance;

    private SQLiteOpenHelper helper;
    private SQLiteDatabase database;
    private int openCount;

    private DbManager(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    /**
     * Makes helper the one openDatabase uses. Switching helpers starts a new count; a connection
     * of the previous helper stays with that helper.
     */
    public static synchronized void initialize(SQLiteOpenHelper helper) {
        if (instance == null) {
            instance = new DbManager(helper);
        } else if (instance.helper != helper) {
            instance.helper = helper;
            instance.database = null;
            instance.openCount = 0;
        }
    }

    public static synchronized DbManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("DbManager.initialize has not been called");
        }
        return instance;
    }

    public synchronized SQLiteDatabase openDatabase() {
        openCount++;
        if (database == null || !database.isOpen()) {
            database = helper.getWritableDatabase();
        }
        return database;
    }

    public synchronized void closeDatabase() {
        if (openCount > 0) {
            openCount--;
        }
        if (openCount == 0 && database != null) {
            database.close();
            database = null;
        }
    }
}
