/*
 * Shows a list of items as an action-sheet dialog from the AlertView library, and turns a tap on
 * an item into that item's event and the dialog's dismissal into an "onclose" event carrying the
 * stored callback data. jsConstructor creates the single builder that setTitle and setCancelText
 * write into, so those setters need jsConstructor to have run first. Items live in a plain list,
 * and their texts are copied into the builder only when show runs, so list changes take effect at
 * the next show.
 */
package com.telnevel.main.ui;

import android.view.View;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnDismissListener;
import com.bigkoo.alertview.OnItemClickListener;
import com.telnevel.main.javascript.JsWidget;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import app.ui.util.EventDispatcher;

public abstract class ActionSheetWidget extends JsWidget {
    /**
     * Position i in this list matches the i-th text passed to the builder, which is how a click
     * position maps back to an item.
     */
    private List<ActionSheetItem> items = new ArrayList<>();
    private String title;
    private String cancelText;
    private Object callbackData;
    private AlertView alertView;
    private AlertView.Builder builder;

    @Override
    public View getView() {
        return null;
    }

    @Override
    protected void setWidgetStyle(StyleSheet sheet) {

    }

    private void initBuilder() {
        // 创建AlertView
        builder = new AlertView.Builder();
        builder.setContext(context);
        builder.setStyle(AlertView.Style.ActionSheet);
        // The listener reads the items list at click time, so it sees whatever the list holds
        // then, not only what it held when the builder was made.
        builder.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // Only a position that indexes into the item list dispatches; any other position
                // the library reports, for example one at or past the item count, is ignored.
                if (position >= 0 && position < items.size()) {
                    ActionSheetItem item = items.get(position);
                    EventDispatcher.dispatch(ActionSheetWidget.this, item.getEvent());
                }
            }
        });
    }

    public List<ActionSheetItem> getItems() {
        return items;
    }

    public void addItem(ActionSheetItem item) {
        items.add(item);
    }

    public void setCallbackData(Object callbackData) {
        this.callbackData = callbackData;
    }

    public void setTitle(String title) {
        this.title = title;
        builder.setTitle(title);
    }

    public void clearItems() {
        items.clear();
    }

    public void setCancelText(String cancelText) {
        // A null or empty text falls back to the default cancel label, so the sheet always gets a
        // cancel label once this is called.
        this.cancelText = StringUtils.isEmpty(cancelText) ? "取消" : cancelText;
        builder.setCancelText(this.cancelText);
    }

    private String[] getItemTexts() {
        List<String> texts = new ArrayList<>();
        for (ActionSheetItem item : items) {
            texts.add(item.getText());
        }
        return texts.toArray(new String[0]);
    }

    public void removeItem(ActionSheetItem item) {
        items.remove(item);
    }

    public void show() {
        // Each show pushes the current item texts and builds a fresh AlertView, so an item added
        // after the previous show appears in this one.
        builder.setOthers(getItemTexts());
        alertView = builder.build();
        alertView.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                EventDispatcher.dispatch(ActionSheetWidget.this, "onclose", callbackData, new Object[0]);
            }
        });
        alertView.show();
    }

    public void dismiss() {
        // Acts on the view built by the most recent show.
        alertView.dismiss();
    }

    public Object getCallbackData() {
        return callbackData;
    }

    @Override
    public void jsConstructor() {
        super.jsConstructor();
        initBuilder();
    }
}
