/*
 * Opens or reuses a SQLite database for page scripts from a script options object and records its
 * schema version. Helpers are cached by database name in the application, so pages that name the
 * same database share one helper. DbManager is pointed at that helper before a brief open that
 * reads the version.
 */
package app.sql;

import app.ui.util.DbManager;
import app.ui.util.EventDispatcher;

import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telnevel.main.javascript.JsDataBase;
import com.telnevel.main.javascript.JsSQLTransaction;
import com.telnevel.main.ui.ImagPage;
import com.telnevel.main.ui.PageComponent;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.NativeObject;

import java.util.Map;

public abstract class JsSqlDatabase extends PageComponent {

    private SQLiteOpenHelper helper;
    private int version;

    /**
     * Builds a script SQLTransaction for the given database and callbacks; dataBase must be a
     * JsDataBase, or the cast throws ClassCastException.
     */
    public static void createSQLTransaction(ImagPage page, final Scriptable dataBase, final NativeObject callbacks) {
        EventDispatcher.newObject(page, "SQLTransaction", new Object[]{(JsDataBase) dataBase, callbacks}, JsSQLTransaction.class);
    }

    private void openDatabase(NativeObject option) {
        String dbName = EventDispatcher.getString(option, "name", null);
        // The version defaults to "1", and any value at or below zero becomes 1, so "0" or "-3"
        // opens at version 1.
        String versionString = EventDispatcher.getStringOption(option, "version", "1");
        int version = EventDispatcher.parseInt(versionString, 1);
        version = version <= 0 ? 1 : version;
        EventDispatcher.getString(option, "resName", null);
        DatabaseErrorHandler errorHandler = new DatabaseErrorHandler() {
            @Override
            public void onCorruption(SQLiteDatabase dbObj) {
            }
        };

        // Open helpers are shared per database name across pages
        Map<String, SQLiteOpenHelper> databases = application.getDatabaseHelpers();
        // Only the first opener of a name creates the helper, so that caller's version is the one
        // requested for every later page, and the versions in later options are ignored.
        if (!databases.containsKey(dbName)) {
            helper = new SQLiteOpenHelper(context, dbName, null, version, errorHandler) {
                @Override
                public void onCreate(SQLiteDatabase db) {

                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

                }
            };

            databases.put(dbName, helper);
        } else {
            helper = databases.get(dbName);
        }

        DbManager.initialize(helper);
        // Reads the version actually stored in the database file, which is what getVersion
        // reports, then closes the database right away.
        this.version = DbManager.getInstance().openDatabase().getVersion();
        DbManager.getInstance().closeDatabase();
    }

    public String getDatabaseName() {
        return helper.getDatabaseName();
    }

    public int getVersion() {
        return this.version;
    }

    public SQLiteOpenHelper getHelper() {
        return helper;
    }

    protected void jsConstructor(NativeObject option) {
        super.jsConstructor();

        this.openDatabase(option);
    }
}
