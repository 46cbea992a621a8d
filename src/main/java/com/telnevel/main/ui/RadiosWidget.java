package com.telnevel.main.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.ui.util.EventDispatcher;
import app.ui.util.XmlAttributes;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.NameValuePair;

/**
 * The &lt;radios&gt; field: its items side by side in one RadioGroup, one of them checked. Its value
 * is the checked item's value. Checking an item (not through this group's setters) fires onchange;
 * focus moving onto or off the items fires onfocus and onblur. The builder commits the group once its items are in; a value set
 * before that (markup or remember) is applied then.
 */
public abstract class RadiosWidget extends ComponentBase {
    private final List<RadioItemWidget> items = new ArrayList<RadioItemWidget>();
    private ItemGroup group;
    private boolean disabled;
    private String pendingValue;
    /**
     * Set while the group's own setters check an item, so that change fires no onchange.
     */
    private boolean settingChecked;
    private Object onchange;
    private Object onfocus;
    private Object onblur;

    /**
     * The items' RadioGroup. commit ends the setup: the pending value is applied and user changes
     * fire onchange from then on.
     */
    public class ItemGroup extends RadioGroup {
        private boolean committed;

        ItemGroup(Context context) {
            super(context);
        }

        public void commit() {
            committed = true;
            if (pendingValue != null) {
                setValue(pendingValue);
            }
        }
    }

    @Override
    protected View createComponentView() {
        group = new ItemGroup(context);
        group.setOrientation(RadioGroup.HORIZONTAL);
        group.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if (group.committed && !settingChecked && checkedId != View.NO_ID) {
                    fireChange(onchange);
                }
            }
        });
        return group;
    }

    public ItemGroup getGroup() {
        return group;
    }

    public void addItem(final RadioItemWidget item) {
        if (item == null || items.contains(item)) {
            return;
        }
        items.add(item);
        item.setRadios(this);
        item.setParent(this);
        RadioButton button = item.getRadioButton();
        button.setEnabled(!disabled);
        button.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean focused) {
                if (focused) {
                    EventDispatcher.dispatch(RadiosWidget.this, "onfocus", onfocus, new Object[0]);
                } else if (group.findFocus() == null) {
                    fireBlur(onblur);
                }
            }
        });
        group.addView(button);
    }

    public void clearItems() {
        group.removeAllViews();
        items.clear();
    }

    /**
     * Out-of-range indexes are ignored.
     */
    public void removeItemAt(int index) {
        if (index >= 0 && index < items.size()) {
            RadioItemWidget item = items.remove(index);
            group.removeView(item.getRadioButton());
        }
    }

    public List<RadioItemWidget> getItemList() {
        return items;
    }

    public int getLength() {
        return items.size();
    }

    /**
     * -1 when no item is checked.
     */
    public int getCheckedIndex() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isChecked()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * -1 clears the choice; other indexes outside the items are ignored.
     */
    public void setCheckedIndex(int index) {
        settingChecked = true;
        try {
            if (index == -1) {
                group.clearCheck();
            } else if (index >= 0 && index < items.size()) {
                items.get(index).setChecked("true");
            }
        } finally {
            settingChecked = false;
        }
    }

    /**
     * The checked item's value, "" when none is checked.
     */
    @Override
    public String getValue() {
        int index = getCheckedIndex();
        return index >= 0 ? StringUtils.defaultString(items.get(index).getValue()) : "";
    }

    /**
     * Checks the first item with this value; before commit the value waits for the items.
     */
    @Override
    public void setValue(String value) {
        if (value == null) {
            return;
        }
        if (!group.committed) {
            pendingValue = value;
            return;
        }
        pendingValue = null;
        for (int i = 0; i < items.size(); i++) {
            if (value.equals(items.get(i).getValue())) {
                setCheckedIndex(i);
                return;
            }
        }
    }

    @Override
    public NameValuePair toNameValuePair() {
        return pairOf(getCheckedIndex() >= 0, getValue());
    }

    public boolean isDisabled() {
        return disabled;
    }

    /**
     * "true" or "disabled" (any case) disables every item; anything else enables them.
     */
    public void setDisabled(String value) {
        disabled = isOn(value, "disabled");
        for (RadioItemWidget item : items) {
            item.getRadioButton().setEnabled(!disabled);
        }
    }

    public Object getOnchange() {
        return onchange;
    }

    public void setOnchange(Object onchange) {
        this.onchange = onchange;
    }

    public Object getOnfocus() {
        return onfocus;
    }

    public void setOnfocus(Object onfocus) {
        this.onfocus = onfocus;
    }

    public Object getOnblur() {
        return onblur;
    }

    public void setOnblur(Object onblur) {
        this.onblur = onblur;
    }

    @Override
    public void parseWidgetXmlNode() {
        setDisabled(XmlAttributes.get(node, "disabled"));
        setOnchange(XmlAttributes.get(node, "onchange"));
        setOnfocus(XmlAttributes.get(node, "onfocus"));
        setOnblur(XmlAttributes.get(node, "onblur"));
        setValue(XmlAttributes.get(node, "value"));
        setRemember(XmlAttributes.get(node, "remember"));
    }
}
