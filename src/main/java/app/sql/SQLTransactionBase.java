/*
 * Runs a whole transaction synchronously inside jsConstructor: it begins a transaction on the
 * writable database and calls the "transaction" callback with this object; each executeStatement
 * issued from there runs at once, with its ok or err callback nested inside. The failure field
 * links the steps: the first unhandled statement error sets it, later statements return without
 * running, and the constructor leaves the transaction unmarked so endTransaction rolls it back.
 * Success and error callbacks run after the transaction has ended.
 */
package app.sql;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import app.ui.util.EventDispatcher;

import com.telnevel.main.javascript.JsDataBase;
import com.telnevel.main.javascript.JsSQLResultSet;
import com.telnevel.main.ui.ImagPage;
import com.telnevel.main.ui.PageComponent;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

import support.ComponentFactory;

/**
 * A transaction on the database's writable connection, run at once: the transaction callback and
 * the statements it issues, then commit and success(), or rollback and error({message}) when a
 * callback throws or a statement fails without an error callback that returns false.
 */
public abstract class SQLTransactionBase extends PageComponent {
    private SQLiteDatabase database;
    /**
     * Null while nothing failed; otherwise the message of the first failure that was not handled.
     */
    private String failure;

    public void jsConstructor(JsDataBase db, NativeObject callbacks) {
        super.jsConstructor();
        database = db.getHelper().getWritableDatabase();
        database.beginTransaction();
        try {
            call(EventDispatcher.getCallback(callbacks, "transaction"), this);
            // endTransaction commits only a transaction marked successful and rolls back any
            // other, so one recorded failure undoes every earlier statement.
            if (failure == null) {
                database.setTransactionSuccessful();
            }
        } catch (RhinoException e) {
            failure = e.details();
        } catch (RuntimeException e) {
            failure = String.valueOf(e.getMessage());
        } finally {
            database.endTransaction();
        }
        // These run after endTransaction, outside the transaction; the error callback gets an
        // object whose message is the failure text.
        if (failure == null) {
            EventDispatcher.callFunction(this, EventDispatcher.getCallback(callbacks, "success"), new Object[0]);
        } else {
            EventDispatcher.callFunction(this, EventDispatcher.getCallback(callbacks, "error"), new Object[]{error(this, failure)});
        }
    }

    /**
     * Runs sql with args bound as parameters and calls ok(tx, resultSet); a SELECT fills the
     * result set's rows. Statements after a failed one are not run.
     */
    public static void executeStatement(ImagPage page, Scriptable tx, String sql, NativeArray args, Function ok, Function err) {
        SQLTransactionBase transaction = (SQLTransactionBase) tx;
        // After a failure no statement runs and neither of its callbacks is called.
        if (transaction.failure != null) {
            return;
        }
        // Example: args [1, 2.5, true, undefined] bind as 1L, 2.5, true and null.
        final Object[] values = args == null ? new Object[0] : args.toArray();
        for (int i = 0; i < values.length; i++) {
            values[i] = toSqlValue(values[i]);
        }
        // Created for every statement; only a SELECT adds rows, so other statements report an
        // empty list.
        JsSQLResultSet rs = EventDispatcher.newObject(page, "SQLResultSet", JsSQLResultSet.class);
        try {
            // Statements classified as SELECT by their leading keyword are read through a cursor;
            // all others go to execSQL, which returns no rows.
            if (DatabaseUtils.getSqlStatementType(sql) != DatabaseUtils.STATEMENT_SELECT) {
                transaction.database.execSQL(sql, values);
            } else {
                // The factory binds the values itself because the selection-args path takes only
                // strings; bindObjectToProgram keeps numbers numeric, and the index is i + 1 since
                // SQLite parameters start at 1.
                Cursor cursor = transaction.database.rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
                    @Override
                    public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
                        for (int i = 0; i < values.length; i++) {
                            DatabaseUtils.bindObjectToProgram(query, i + 1, values[i]);
                        }
                        return new SQLiteCursor(driver, editTable, query);
                    }
                }, sql, null, null);
                try {
                    while (cursor.moveToNext()) {
                        rs.getRowList().addRow(toRow(transaction, cursor));
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (SQLException e) {
            Object handled = call(err, tx, error(tx, e.getMessage()));
            // Only an err callback returning exactly false marks the error handled; no callback,
            // or any other return such as undefined, records the failure. ok is not called for a
            // failed statement.
            if (err == null || !Boolean.FALSE.equals(handled)) {
                transaction.failure = e.getMessage();
            }
            return;
        }
        call(ok, tx, rs);
    }

    /** Calls a callback of the transaction; what it throws goes up to the transaction. */
    private static Object call(Function fn, Object... args) {
        if (fn == null) {
            return null;
        }
        // Every enterContext is paired with exit in finally, even when the function throws; the
        // function's top-level scope serves as both scope and this.
        Context cx = ComponentFactory.enterContext();
        try {
            Scriptable scope = ScriptableObject.getTopLevelScope(fn);
            return fn.call(cx, scope, scope, args);
        } finally {
            Context.exit();
        }
    }

    private static Scriptable newObject(Scriptable scope) {
        Context cx = ComponentFactory.enterContext();
        try {
            return cx.newObject(ScriptableObject.getTopLevelScope(scope));
        } finally {
            Context.exit();
        }
    }

    private static Scriptable error(Scriptable scope, String message) {
        Scriptable error = newObject(scope);
        error.put("message", error, message);
        return error;
    }

    private static NativeObject toRow(Scriptable scope, Cursor cursor) {
        NativeObject row = (NativeObject) newObject(scope);
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            Object value;
            switch (cursor.getType(i)) {
                case Cursor.FIELD_TYPE_NULL:
                    value = null;
                    break;
                // Integers and floats both come back as double, the script's number type: an
                // INTEGER 42 becomes 42.0.
                case Cursor.FIELD_TYPE_INTEGER:
                case Cursor.FIELD_TYPE_FLOAT:
                    value = cursor.getDouble(i);
                    break;
                default:
                    value = cursor.getString(i);
            }
            // A later column with the same name overwrites an earlier one, so both columns of
            // "SELECT a.id, b.id" land in one "id".
            row.put(cursor.getColumnName(i), row, value);
        }
        return row;
    }

    /** Script values as SQLite binds them: whole numbers as integers, undefined as null. */
    private static Object toSqlValue(Object value) {
        if (value == null || value instanceof org.mozilla.javascript.Undefined) {
            return null;
        }
        if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            // Whole numbers below 9e15 in size bind as long so SQLite stores an integer: 3.0
            // becomes 3, while 2.5, NaN, the infinities and 1e16 stay double. 9e15 is under 2^53,
            // below which a double holds every integer exactly.
            return d == Math.rint(d) && Math.abs(d) < 9e15 ? (Object) (long) d : (Object) d;
        }
        return value instanceof Boolean ? value : Context.toString(value);
    }
}
