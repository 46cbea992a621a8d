package com.telnevel.main.ui;

import android.view.View;

import com.telnevel.main.javascript.JsWidget;

/**
 * One &lt;option&gt; of a select: data only, no view. Its value is its text when no value is
 * given. Selecting an option that is in a select selects it there.
 */
public abstract class SelectOption extends JsWidget {
    private String text;
    private String value;
    private boolean selected;
    private SelectElement select;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        if (select != null) {
            select.refresh();
        }
    }

    public String getValue() {
        return value != null ? value : text;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * "true" or "selected" (any case) selects the option; null or empty text changes nothing.
     */
    public void setSelected(String value) {
        if (value == null || value.isEmpty()) {
            return;
        }
        boolean on = ComponentBase.isOn(value, "selected");
        if (select != null) {
            int index = select.getOptions().indexOf(this);
            if (on) {
                select.setSelectedIndex(index);
            } else if (select.getSelectedIndex() == index) {
                select.setSelectedIndex(-1);
            }
        } else {
            selected = on;
        }
    }

    void setSelectedState(boolean selected) {
        this.selected = selected;
    }

    void setSelect(SelectElement select) {
        this.select = select;
    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    protected void setWidgetStyle(StyleSheet style) {
    }
}
