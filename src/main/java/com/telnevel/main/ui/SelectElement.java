/*
 * Keeps a list of SelectOption objects and one selected index into it, shown as the text of a
 * TextView that opens an AlertDialog of choices. addOption, removeOption, clearOptions,
 * setSelectedIndex and setValue keep selectedIndex, each option's selected state and the displayed
 * text in step through refresh. A value with no matching option yet is stored in pendingValue
 * until an added option carries it or another selection clears it. Only choose, which the dialog
 * calls, fires onchange; the other setters change the selection silently. Methods that touch field
 * need createComponentView to have run first.
 */
package com.telnevel.main.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ui.util.ColorUtils;
import app.ui.util.ViewUtils;
import app.ui.util.XmlAttributes;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.NameValuePair;
import org.mozilla.javascript.Function;

/**
 * The &lt;select&gt; field: shows the selected option's text (or the prompt as a hint) and opens a
 * single-choice dialog of the options on tap. Choosing another option fires onchange. A value
 * that no option has yet (from markup, script or remember) is kept and selects the option that
 * brings it when added.
 */
public abstract class SelectElement extends ComponentBase {
    private final List<SelectOption> options = new ArrayList<SelectOption>();
    private TextView field;
    /**
     * Ranges from -1, nothing selected, to options.size() - 1.
     */
    private int selectedIndex = -1;
    /**
     * Non-null only while a value waits for its option; every selection change sets it back to
     * null.
     */
    private String pendingValue;
    private String prompt;
    private boolean disabled;
    private Object onchange;

    @Override
    protected View createComponentView() {
        field = new TextView(context);
        field.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        field.setTextColor(Color.BLACK);
        field.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        field.setGravity(Gravity.CENTER_VERTICAL);
        field.setMinHeight(ViewUtils.dpToPxInt(context, 40));
        field.setCompoundDrawablesWithIntrinsicBounds(0, 0, android.R.drawable.arrow_down_float, 0);
        field.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored here as well as through setEnabled on the field.
                if (!disabled) {
                    showChoices();
                }
            }
        });
        return field;
    }

    private void showChoices() {
        String[] texts = new String[options.size()];
        for (int i = 0; i < texts.length; i++) {
            // An option with null text shows as an empty row.
            texts[i] = StringUtils.defaultString(options.get(i).getText());
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (StringUtils.isNotEmpty(prompt)) {
            builder.setTitle(prompt);
        }
        // The current selection is checked in advance; -1 checks no row.
        builder.setSingleChoiceItems(texts, selectedIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog closes on any tap; choose then decides whether anything changed.
                dialog.dismiss();
                choose(which);
            }
        });
        builder.show();
    }

    /**
     * A user's choice: selects the option and fires onchange when it differs from the current one.
     */
    public void choose(int index) {
        // Picking the current option again fires no onchange.
        if (index == selectedIndex || index < 0 || index >= options.size()) {
            return;
        }
        setSelectedIndex(index);
        fireChange(onchange);
    }

    public void addOption(SelectOption option) {
        // An option already in the list, by equals, is not added twice.
        if (option == null || options.contains(option)) {
            return;
        }
        options.add(option);
        option.setSelect(this);
        // An option marked selected, or one matching pendingValue, becomes the selection, which
        // also clears pendingValue and unmarks the others; the last such option added wins.
        if (option.isSelected()
                || (pendingValue != null && StringUtils.equals(pendingValue, option.getValue()))) {
            setSelectedIndex(options.size() - 1);
        } else {
            refresh();
        }
    }

    public void clearOptions() {
        for (SelectOption option : options) {
            // Detached options are also unmarked. pendingValue is left alone, so a waiting value
            // can still match options added later.
            option.setSelect(null);
            option.setSelectedState(false);
        }
        options.clear();
        selectedIndex = -1;
        refresh();
    }

    /**
     * Out-of-range indexes are ignored.
     */
    public void removeOption(int index) {
        if (index < 0 || index >= options.size()) {
            return;
        }
        SelectOption removed = options.remove(index);
        removed.setSelect(null);
        removed.setSelectedState(false);
        // Example: with option 3 selected, removing option 1 makes that same option index 2;
        // removing option 3 itself leaves nothing selected.
        if (index == selectedIndex) {
            selectedIndex = -1;
        } else if (index < selectedIndex) {
            selectedIndex--;
        }
        refresh();
    }

    public int getOptionCount() {
        return options.size();
    }

    public List<SelectOption> getOptions() {
        // Returns the live list, so changes made through it skip setSelect and the index
        // bookkeeping.
        return options;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
        // The hint shows while no option is selected, because refresh then sets the text to null.
        field.setHint(prompt);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * -1 clears the selection; other indexes outside the options are ignored.
     */
    public void setSelectedIndex(int index) {
        if (index < -1 || index >= options.size()) {
            return;
        }
        selectedIndex = index;
        // pendingValue is dropped on every accepted index, including -1.
        pendingValue = null;
        for (int i = 0; i < options.size(); i++) {
            // Exactly one option ends up marked, or none for -1.
            options.get(i).setSelectedState(i == index);
        }
        refresh();
    }

    /**
     * The selected option's value, "" when none is selected.
     */
    @Override
    public String getValue() {
        return selectedIndex >= 0 ? StringUtils.defaultString(options.get(selectedIndex).getValue()) : "";
    }

    /**
     * Selects the first option with this value; without one the value waits for it.
     */
    @Override
    public void setValue(String value) {
        if (value == null) {
            return;
        }
        for (int i = 0; i < options.size(); i++) {
            // value is non-null here, so it never matches an option whose value is null.
            if (value.equals(options.get(i).getValue())) {
                setSelectedIndex(i);
                return;
            }
        }
        // The current selection is kept while the value waits.
        pendingValue = value;
    }

    @Override
    public NameValuePair toNameValuePair() {
        // The flag tells pairOf whether any option is selected; getValue gives "" otherwise.
        return pairOf(selectedIndex >= 0, getValue());
    }

    public boolean isDisabled() {
        return disabled;
    }

    /**
     * "true" or "disabled" (any case) disables the field; anything else enables it.
     */
    public void setDisabled(String value) {
        disabled = isOn(value, "disabled");
        field.setEnabled(!disabled);
    }

    public void setOnChangeCallback(Function callback) {
        this.onchange = callback;
    }

    public void setOnChangeScript(String script) {
        this.onchange = script;
    }

    /**
     * Shows the selected option's text.
     */
    void refresh() {
        // A null text lets the TextView show the prompt hint.
        field.setText(selectedIndex >= 0 ? options.get(selectedIndex).getText() : null);
    }

    @Override
    public void parseWidgetXmlNode() {
        setPrompt(XmlAttributes.getValue(node, "prompt"));
        setDisabled(XmlAttributes.get(node, "disabled"));
        String change = XmlAttributes.get(node, "onchange");
        // An empty onchange attribute keeps any callback set before parsing.
        if (StringUtils.isNotEmpty(change)) {
            setOnChangeScript(change);
        }
        // If the options are not added yet, the value waits in pendingValue and addOption selects
        // its option later.
        setValue(XmlAttributes.get(node, "value"));
        setRemember(XmlAttributes.get(node, "remember"));
    }

    @Override
    protected void setComponentStyle(StyleSheet style) {
        ColorUtils.applyTextStyle(field, style);
        ColorUtils.applyFontStyle(field, style);
    }
}
