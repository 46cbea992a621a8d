package app.sql;

import com.telnevel.main.ui.PageComponent;

import org.mozilla.javascript.NativeObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a result set, each an object of column name to value.
 */
public abstract class SQLResultSetRowListBase extends PageComponent {
    private final List<NativeObject> rows = new ArrayList<NativeObject>();

    public void addRow(NativeObject row) {
        rows.add(row);
    }

    /** The row at index; null when index is out of range. */
    public NativeObject getRow(int index) {
        return index >= 0 && index < rows.size() ? rows.get(index) : null;
    }

    public int getLength() {
        return rows.size();
    }
}
