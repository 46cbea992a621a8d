/*
 * Exposes a ReuseListItem to scripts as "ReuseListItem". Scripts can change the per-widget state
 * held in getWidgets() and then make the owning list redraw through notifyDataChanged. update is
 * an alias for updateWidget, updateWidgetAttribute sets one attribute through setProperty, and
 * getWidgetAttribute reads one back. value maps to the item's template and draggable to a boolean.
 */
package com.telnevel.main.javascript;

import app.ui.util.EventDispatcher;

import com.telnevel.main.ui.ReuseListItem;

import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class JsReuseListItem extends ReuseListItem {

    public static Object jsFunction_update(Context cx, Scriptable jsThis, Object[] args, Function cb) {
        return jsFunction_updateWidget(cx, jsThis, args, cb);
    }

    /**
     * Expects (id, NativeObject). The properties of args[1] are copied onto the state object for id in
     * getWidgets(), which is created if missing. Other arguments copy nothing, but
     * notifyDataChanged still runs. The item must already be bound through setRecyclerList.
     */
    public static Object jsFunction_updateWidget(Context cx, Scriptable jsThis, Object[] args, Function cb) {
        JsReuseListItem item = (JsReuseListItem) jsThis;
        String id;

        Object options;
        if (args.length == 2) {
            id = String.valueOf(args[0]);
            if (args[1] instanceof NativeObject) {
                options = args[1];

                NativeObject widgetsMap = item.getWidgets();

                // copy every given property onto the widget's state object
                NativeObject widget = EventDispatcher.getOrCreateObject(widgetsMap, id);
                Set<Map.Entry<Object, Object>> entries = ((NativeObject) options).entrySet();
                Iterator<Map.Entry<Object, Object>> it = entries.iterator();
                String propName;

                while (it.hasNext()) {
                    Map.Entry<Object, Object> next = it.next();
                    // Keys are turned into text, so an index key 0 becomes "0".
                    propName = String.valueOf(next.getKey());
                    // DONTENUM keeps the copied properties out of for-in enumeration of the state
                    // object.
                    widget.defineProperty(propName, next.getValue(), ScriptableObject.DONTENUM);
                }
            }
        }
        item.getRecyclerList().notifyDataChanged();
        return jsThis;
    }

    public static Object jsFunction_updateWidgetAttribute(Context cx, Scriptable jsThis, Object[] args, Function cb) {
        JsReuseListItem item = (JsReuseListItem) jsThis;
        // Expects exactly three arguments: id and attribute name become text, and the value is
        // passed unconverted. Only this branch notifies the list, so a call with any other count
        // changes nothing and redraws nothing.
        if (args.length == 3) {
            item.setProperty(String.valueOf(args[0]), String.valueOf(args[1]), args[2]);
            item.getRecyclerList().notifyDataChanged();

        }
        return jsThis;

    }

    @Override
    public String getClassName() {
        return "ReuseListItem";
    }

    @Override
    public void jsConstructor(Object arg) {
        jsConstructor();
    }

    public Object jsFunction_getWidgetAttribute(String id, String attr) {
        return getWidgetProperty(id, attr);
    }

    public boolean jsGet_draggable() {
        return isDraggable();
    }


    public String jsGet_value() {
        return getTemplate();
    }

    public void jsSet_draggable(Object draggable) {
        // Boolean.parseBoolean is true only for the text "true", in any case. A script true gives
        // "true" and so true, while 1 (as "1.0") or "yes" give false.
        this.setDraggable(Boolean.parseBoolean(String.valueOf(draggable)));
    }

    public void jsSet_value(Object value) {
        setTemplate(String.valueOf(value));
    }

}
