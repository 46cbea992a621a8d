package com.telnevel.main.javascript;

import app.sql.SQLTransactionBase;
import app.ui.util.EventDispatcher;

import com.telnevel.main.ui.ImagPage;

import f.aq;
import f.bk;
import f.cc;
import f.k_2;
import f.x_2;

public class JsSQLTransaction extends SQLTransactionBase {

    /**
     * Accepts 1 to 4 arguments: statement, argument aq, success callback, error callback. Trailing
     * ones that are left out are passed as null. A wrong type in any given slot, or any other
     * count, returns without running the statement or calling either callback.
     */
    public static void jsFunction_executeSql(k_2 cx, cc jsThis, Object[] args, x_2 cb) {
        ImagPage page = EventDispatcher.toPage(jsThis);
        String sqlStatement;
        aq arguments;
        x_2 callback;
        x_2 error;
        if (args.length == 1) {
            // A non-string statement is run as its string form; null becomes "null".
            sqlStatement = String.valueOf(args[0]);
            arguments = null;
            callback = null;
            error = null;
        } else if (args.length == 2) {
            sqlStatement = String.valueOf(args[0]);
            if (!(args[1] instanceof aq)) {
                return;
            }
            arguments = ((aq) args[1]);
            callback = null;
            error = null;
        } else if (args.length == 3) {
            sqlStatement = String.valueOf(args[0]);
            if (!(args[1] instanceof aq) || !(args[2] instanceof x_2)) {
                return;
            }
            arguments = ((aq) args[1]);
            callback = ((x_2) args[2]);
            error = null;
        } else if (args.length == 4) {
            sqlStatement = String.valueOf(args[0]);
            if (!(args[1] instanceof aq) || !(args[2] instanceof x_2) || !(args[3] instanceof x_2)) {
                return;
            }
            arguments = ((aq) args[1]);
            callback = ((x_2) args[2]);
            error = ((x_2) args[3]);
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
    public void jsConstructor(JsDataBase jsDb, bk callback) {
        super.jsConstructor(jsDb, callback);
    }

}
