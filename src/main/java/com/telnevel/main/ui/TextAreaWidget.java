package com.telnevel.main.ui;

import android.text.InputType;
import android.view.Gravity;
import android.view.View;

import app.ui.util.ViewUtils;
import app.ui.util.XmlAttributes;

/**
 * Multi-line text input. rows is the visible height in lines (2 when unset); the field grows
 * with its text up to maxrows lines and then scrolls.
 */
public abstract class TextAreaWidget extends TextInputBase {
    private static final int DEFAULT_ROWS = 2;

    private int rows = DEFAULT_ROWS;
    private int maxrows = -1;

    @Override
    protected View createComponentView() {
        View view = super.createComponentView();
        editText.setSingleLine(false);
        editText.setEllipsize(null);
        editText.setHorizontallyScrolling(false);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        editText.setGravity(Gravity.TOP | Gravity.START);
        editText.setVerticalScrollBarEnabled(true);
        applyLines();
        return view;
    }

    public int getRows() {
        return rows;
    }

    /**
     * A missing or non-positive value keeps the current rows.
     */
    public void setRows(String value) {
        int n = ViewUtils.parseIntOr(value, -1);
        if (n > 0) {
            rows = n;
            applyLines();
        }
    }

    public int getMaxrows() {
        return maxrows;
    }

    /**
     * A missing or non-positive value lets the field grow without limit.
     */
    public void setMaxrows(String value) {
        int n = ViewUtils.parseIntOr(value, -1);
        maxrows = n > 0 ? n : -1;
        applyLines();
    }

    private void applyLines() {
        int max = maxrows > 0 ? Math.max(maxrows, rows) : Integer.MAX_VALUE;
        editText.setMinLines(rows);
        editText.setMaxLines(max);
    }

    @Override
    public void parseWidgetXmlNode() {
        super.parseWidgetXmlNode();
        setRows(XmlAttributes.getAttr(node, "rows"));
        setMaxrows(XmlAttributes.getAttr(node, "maxrows"));
    }
}
