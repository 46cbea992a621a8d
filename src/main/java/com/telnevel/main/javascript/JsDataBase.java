package com.telnevel.main.javascript;

import app.sql.JsSqlDatabase;
import app.ui.util.EventDispatcher;

import com.telnevel.main.ui.ImagPage;

import script.JsCallback;
import script.JsContext;
import script.JsObject;
import script.ScriptObject;

public class JsDataBase extends JsSqlDatabase {
	@Override
	public void jsConstructor(final ScriptObject arg0) {
		super.jsConstructor(arg0);
	}

	@Override
	public String getClassName() {
		return "Database";
	}

	/**
	 * Accepts (tx), (tx, error) or (tx, error, success), and every argument must be a JsCallback.
	 * A wrong count or a non-callback in any position does nothing. The callbacks are packed under
	 * the names transaction, error and success before createSQLTransaction.
	 */
	public static void jsFunction_transaction(JsContext cx, JsObject thisObj, Object[] arg,
			JsCallback funObj) {
		// transaction,error,success
		ImagPage page = EventDispatcher.getPage(thisObj);
		if (arg.length == 1) {
			if (arg[0] instanceof JsCallback) {
				JsCallback transactionCallback = (JsCallback) arg[0];
				ScriptObject initConfig = new ScriptObject();
				initConfig.defineProperty("transaction", transactionCallback, 1 << 0);
				createSQLTransaction(page, thisObj, initConfig);
				return;
			}
		} else if (arg.length == 2) {
			if (arg[0] instanceof JsCallback && arg[1] instanceof JsCallback) {
				JsCallback transactionCallback = (JsCallback) arg[0];
				JsCallback errorCallback = (JsCallback) arg[1];
				ScriptObject initConfig = new ScriptObject();
				initConfig.defineProperty("transaction", transactionCallback, 1 << 0);
				initConfig.defineProperty("error", errorCallback, 1 << 0);
				createSQLTransaction(page, thisObj, initConfig);
				return;
			}
		} else if (arg.length == 3) {
			if (arg[0] instanceof JsCallback && arg[1] instanceof JsCallback && arg[2] instanceof JsCallback) {
				JsCallback transactionCallback = (JsCallback) arg[0];
				JsCallback errorCallback = (JsCallback) arg[1];
				JsCallback successCallback = (JsCallback) arg[2];
				ScriptObject initConfig = new ScriptObject();
				initConfig.defineProperty("transaction", transactionCallback, 1 << 0);
				initConfig.defineProperty("error", errorCallback, 1 << 0);
				initConfig.defineProperty("success", successCallback, 1 << 0);
				createSQLTransaction(page, thisObj, initConfig);
			}
		}
	}

	public int jsGet_version() {
		return getVersion2();
	}

	public String jsGet_name() {
		return getDatabaseName();
	}
}
