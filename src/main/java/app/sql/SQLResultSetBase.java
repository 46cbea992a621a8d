/*
 * Holds the row list of one statement result; jsConstructor creates it through the page's object
 * factory, so getRowList gives null until jsConstructor has run.
 */
package app.sql;

import app.ui.util.EventDispatcher;

import com.telnevel.main.javascript.JsSQLResultSetRowList;
import com.telnevel.main.ui.PageComponent;

/**
 * The result of one statement: its rows.
 */
public abstract class SQLResultSetBase extends PageComponent {
    private JsSQLResultSetRowList rowList;

    public void jsConstructor() {
        super.jsConstructor();
        rowList = EventDispatcher.newObject(page, "SQLResultSetRowList", JsSQLResultSetRowList.class);
    }

    public JsSQLResultSetRowList getRowList() {
        return rowList;
    }
}
