/*
 * Script class Database builds on JsSqlDatabase, adding the transaction function and the read-only
 * version and name properties. Transaction is a static Rhino variadic function. It looks up the
 * page for thisObj with EventDispatcher.getPage, then builds a fresh NativeObject holding the
 * script callbacks as read-only properties. Finally it hands the page, thisObj and that object to
 * createSQLTransaction.
 */
package com.telnevel.main.javascript;

import app.sql.JsSqlDatabase;
import app.ui.util.EventDispatcher;

import com.telnevel.main.ui.ImagPage;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.NativeObject;

public class JsDataBase extends JsSqlDatabase {
	@Override
	public void jsConstructor(final NativeObject option) {
		super.jsConstructor(option);
	}

	@Override
	public String getClassName() {
		return "Database";
	}

	/**
	 * Accepts (tx), (tx, error) or (tx, error, success), and every argument must be a Function.
	 * A wrong count or a non-callback in any position does nothing. The callbacks are packed under
	 * the names transaction, error and success before createSQLTransaction.
	 */
	public static void jsFunction_transaction(Context cx, Scriptable thisObj, Object[] arg,
			Function funObj) {
		// transaction,error,success
		ImagPage page = EventDispatcher.getPage(thisObj);
		if (arg.length == 1) {
			if (arg[0] instanceof Function) {
				Function transactionCallback = (Function) arg[0];
				NativeObject initConfig = new NativeObject();
				// The properties are defined READONLY, so later assignments to them on this config
				// object do not take effect.
				initConfig.defineProperty("transaction", transactionCallback, ScriptableObject.READONLY);
				createSQLTransaction(page, thisObj, initConfig);
				return;
			}
		} else if (arg.length == 2) {
			if (arg[0] instanceof Function && arg[1] instanceof Function) {
				Function transactionCallback = (Function) arg[0];
				Function errorCallback = (Function) arg[1];
				NativeObject initConfig = new NativeObject();
				initConfig.defineProperty("transaction", transactionCallback, ScriptableObject.READONLY);
				initConfig.defineProperty("error", errorCallback, ScriptableObject.READONLY);
				createSQLTransaction(page, thisObj, initConfig);
				return;
			}
		} else if (arg.length == 3) {
			if (arg[0] instanceof Function && arg[1] instanceof Function && arg[2] instanceof Function) {
				Function transactionCallback = (Function) arg[0];
				Function errorCallback = (Function) arg[1];
				Function successCallback = (Function) arg[2];
				// With three callbacks, success is defined last, so the config holds transaction,
				// error and success in that order.
				NativeObject initConfig = new NativeObject();
				initConfig.defineProperty("transaction", transactionCallback, ScriptableObject.READONLY);
				initConfig.defineProperty("error", errorCallback, ScriptableObject.READONLY);
				initConfig.defineProperty("success", successCallback, ScriptableObject.READONLY);
				createSQLTransaction(page, thisObj, initConfig);
			}
		}
	}

	public int jsGet_version() {
		return getVersion();
	}

	public String jsGet_name() {
		return getDatabaseName();
	}
}
