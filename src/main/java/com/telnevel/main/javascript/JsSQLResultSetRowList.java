/*
 * Exposes SQLResultSetRowListBase to scripts as "SQLResultSetRowList", with a length getter and
 * item(index), which returns the row from getRow at that index.
 */
package com.telnevel.main.javascript;

import org.mozilla.javascript.NativeObject;

import app.sql.SQLResultSetRowListBase;

public class JsSQLResultSetRowList extends SQLResultSetRowListBase {

    @Override
    public String getClassName() {
        return "SQLResultSetRowList";
    }

    @Override
    public void jsConstructor() {
        super.jsConstructor();
    }

    public NativeObject jsFunction_item(int index) {
        return getRow(index);
    }

    public int jsGet_length() {
        return getLength();
    }

}
