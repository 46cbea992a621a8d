/*
 * Exposes SQLTransactionBase to scripts as "SQLTransaction". Its executeSql uses Rhino's variadic
 * form, checks the argument types itself, and then hands the statement, the bound-argument array
 * and the callbacks to SQLTransactionBase.executeStatement together with the page and jsThis. The
 * constructor passes its database and callback object straight to the base.
 */
package com.telnevel.main.javascript;

import app.sql.SQLTransactionBase;
import app.ui.util.EventDispatcher;

import com.telnevel.main.ui.ImagPage;

import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;

public class JsSQLTransaction extends SQLTransactionBase {

    /**
     * Accepts 1 to 4 arguments: statement, argument NativeArray, success callback, error callback. Trailing
     * ones that are left out are passed as null. A wrong type in any given slot, or any other
     * count, returns without running the statement or calling either callback.
     */
    public static void jsFunction_executeSql(Context cx, Scriptable jsThis, Object[] args, Function cb) {
        // The page is taken from jsThis, because this static method has no instance to read it
        // from.
        ImagPage page = EventDispatcher.toPage(jsThis);
        String sqlStatement;
        NativeArray arguments;
        Function callback;
        Function error;
        if (args.length == 1) {
            // String.valueOf turns a null statement into "null", and the one-argument form checks
            // nothing further.
            sqlStatement = String.valueOf(args[0]);
            arguments = null;
            callback = null;
            error = null;
        } else if (args.length == 2) {
            sqlStatement = String.valueOf(args[0]);
            // A second argument that is not an array stops the call here, before any callback
            // could report it.
            if (!(args[1] instanceof NativeArray)) {
                return;
            }
            arguments = ((NativeArray) args[1]);
            callback = null;
            error = null;
        } else if (args.length == 3) {
            sqlStatement = String.valueOf(args[0]);
            if (!(args[1] instanceof NativeArray) || !(args[2] instanceof Function)) {
                return;
            }
            arguments = ((NativeArray) args[1]);
            // A call of executeSql("SELECT 1", [], ok) reaches executeStatement with ok as the
            // callback and a null error.
            callback = ((Function) args[2]);
            error = null;
        } else if (args.length == 4) {
            sqlStatement = String.valueOf(args[0]);
            if (!(args[1] instanceof NativeArray) || !(args[2] instanceof Function) || !(args[3] instanceof Function)) {
                return;
            }
            arguments = ((NativeArray) args[1]);
            callback = ((Function) args[2]);
            error = ((Function) args[3]);
        } else {
            return;
        }

        SQLTransactionBase.executeStatement(page, jsThis, sqlStatement, arguments, callback, error);
    }

    @Override
    public String getClassName() {
        return "SQLTransaction";
    }

    @Override
    public void jsConstructor(JsDataBase jsDb, NativeObject callback) {
        super.jsConstructor(jsDb, callback);
    }

}
