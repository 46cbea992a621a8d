/*
 * Exposes SQLResultSetBase to scripts as "SQLResultSet", whose rows property returns the list from
 * getRowList().
 */
package com.telnevel.main.javascript;

import app.sql.SQLResultSetBase;

public class JsSQLResultSet extends SQLResultSetBase {
    @Override
    public String getClassName() {
        return "SQLResultSet";
    }

    @Override
    public void jsConstructor() {
        super.jsConstructor();
    }

    public JsSQLResultSetRowList jsGet_rows() {
        return getRowList();
    }
}
