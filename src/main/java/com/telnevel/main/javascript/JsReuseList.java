/*
 * Binds a JsRecyclerList to scripts as "ReuseList". The static jsFunction_ methods use Rhino's
 * variadic form: they receive the calling object as jsThis and the raw argument array, cast jsThis
 * back to the list, and branch on args.length to choose the one- or two-argument form, with
 * defaults such as animate "false". Items are built from option objects with ReuseListItem.create
 * and bound to this list before they are added, because item updates later call back into the
 * list. The add, addMore, reload and update methods return jsThis so that script calls can be
 * chained.
 */
package com.telnevel.main.javascript;

import app.ui.util.EventDispatcher;
import app.ui.util.ViewUtils;

import com.telnevel.main.ui.ImagPage;
import com.telnevel.main.ui.JsRecyclerList;
import com.telnevel.main.ui.ReuseListItem;

import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;

public class JsReuseList extends JsRecyclerList {
    public static Object jsFunction_add(Context cx, Scriptable jsThis, Object[] args, Function cb) {
        // The page given to ReuseListItem.create is taken from jsThis, since this static method
        // has no instance field to read.
        ImagPage page = EventDispatcher.toPage(jsThis);
        JsRecyclerList recyclerView = (JsRecyclerList) jsThis;
        int index;
        Object options;
        // With one argument the item is appended, and with two it is inserted at the parsed
        // position. Any other count adds nothing but still returns the list.
        if (args.length == 1) {
            options = args[0];
            if (options instanceof NativeObject) {
                // Each item is bound to this list with setRecyclerList before it is added.
                // JsReuseListItem.updateWidget later calls getRecyclerList().notifyDataChanged() on the
                // item.
                ReuseListItem item = ReuseListItem.create(page, (NativeObject) options);
                item.setRecyclerList(recyclerView);
                recyclerView.addItem(item);
            }
        } else if (args.length == 2) {
            options = args[0];
            // the optional second argument is the insert position
            index = ViewUtils.parseIntOr(String.valueOf(args[1]), recyclerView.getMainItemCount());
            if (options instanceof NativeObject) {
                ReuseListItem item = ReuseListItem.create(page, (NativeObject) options);
                item.setRecyclerList(recyclerView);
                recyclerView.addItemAt(item, index);
            }
        }
        return jsThis;
    }

    /**
     * This is the bulk form. The whole NativeObject in args[0] goes to addItems, or to addItemsFrom at the
     * parsed position. Non-NativeObject input adds nothing.
     */
    public static Object jsFunction_addMore(Context cx, Scriptable jsThis, Object[] args, Function cb) {
        JsRecyclerList recyclerView = (JsRecyclerList) jsThis;
        Object options;
        int index;
        if (args.length == 1) {
            options = args[0];
            if (options instanceof NativeObject) {
                recyclerView.addItems((NativeObject) options);
            }
        } else if (args.length == 2) {
            options = args[0];
            // parseIntOr receives the text of args[1] together with the current
            // getMainItemCount(). A Double 2 arrives as the text "2.0".
            index = ViewUtils.parseIntOr(String.valueOf(args[1]), recyclerView.getMainItemCount());
            if (options instanceof NativeObject) {
                recyclerView.addItemsFrom((NativeObject) options, index);
            }
        }

        return jsThis;
    }

    /**
     * The list is cleared only once the argument is known to be a NativeObject. A wrong or missing argument
     * therefore never empties it.
     */
    public static Object jsFunction_reload(Context cx, Scriptable jsThis, Object[] args, Function cb) {
        JsReuseList recyclerView = (JsReuseList) jsThis;
        Object options;
        if (args.length == 1) {
            options = args[0];
            if (options instanceof NativeObject) {
                // Clearing and refilling happen in one call, so the new entries replace the old
                // items instead of being appended to them.
                recyclerView.clearItems();
                recyclerView.addItems((NativeObject) options);
            }
        }

        return jsThis;
    }

    public static void jsFunction_scrollTo(Context cx, Scriptable jsThis, Object[] args, Function cb) {
        JsRecyclerList recyclerView = (JsRecyclerList) jsThis;
        String value;
        String animate;
        if (args.length == 1) {
            // The distance is passed on as text, and animate defaults to "false" when it is left
            // out.
            value = args[0] + "";
            animate = "false";
        } else if (args.length == 2) {
            value = args[0] + "";
            animate = args[1] + "";
        } else {
            // Zero arguments, or more than two, return without scrolling.
            return;
        }
        recyclerView.scrollByDp(value, animate);
    }

    public static void jsFunction_scrollToBottom(Context cx, Scriptable jsThis, Object[] args, Function cb) {
        JsRecyclerList recyclerView = (JsRecyclerList) jsThis;
        String animate;
        // Here the only argument is animate, so zero arguments mean no animation and two or more
        // do nothing.
        if (args.length == 0) {
            animate = "false";
        } else if (args.length == 1) {
            animate = args[0] + "";
        } else {
            return;
        }
        recyclerView.scrollToBottom(animate);
    }

    public static void jsFunction_scrollToItem(Context cx, Scriptable jsThis, Object[] args, Function cb) {
        JsRecyclerList recyclerView = (JsRecyclerList) jsThis;
        int pos;
        String animate;
        if (args.length == 1) {
            // A ReuseListItem argument scrolls to that item and returns early. Anything else is
            // treated as a position and falls through to scrollToPosition below.
            if (args[0] instanceof ReuseListItem) {
                ReuseListItem item = (ReuseListItem) args[0];
                recyclerView.scrollToItem(item, "false");
                return;
            } else {
                // A Double 3 becomes the text "3.0" before parseIntOrZero sees it.
                pos = ViewUtils.parseIntOrZero(args[0] + "");
                animate = "false";
            }

        } else if (args.length == 2) {
            if (args[0] instanceof ReuseListItem) {
                ReuseListItem item = (ReuseListItem) args[0];
                recyclerView.scrollToItem(item, args[1] + "");
                return;
            } else {
                pos = ViewUtils.parseIntOrZero(args[0] + "");
                animate = args[1] + "";
            }

        } else {
            return;
        }
        recyclerView.scrollToPosition(pos, animate);
    }

    public static void jsFunction_scrollToPosition(Context cx, Scriptable jsThis, Object[] args, Function cb) {
        JsRecyclerList recyclerView = (JsRecyclerList) jsThis;
        int pos;
        String animate;
        if (args.length == 1) {
            pos = ViewUtils.parseIntOrZero(args[0] + "");
            animate = "false";
        } else if (args.length == 2) {
            pos = ViewUtils.parseIntOrZero(args[0] + "");
            animate = args[1] + "";
        } else {
            return;
        }
        recyclerView.scrollToPosition(pos, animate);
    }

    public static void jsFunction_scrollToTop(Context cx, Scriptable jsThis, Object[] args, Function cb) {
        JsRecyclerList recyclerView = (JsRecyclerList) jsThis;
        String animate;
        if (args.length == 0) {
            animate = "false";
        } else if (args.length == 1) {
            animate = args[0] + "";
        } else {
            return;
        }
        recyclerView.scrollToTop(animate);
    }

    public static Object jsFunction_update(Context cx, Scriptable jsThis, Object[] args, Function cb) {
        // With one argument, update behaves as reload and clears the list before adding the
        // entries. Any other count changes nothing and still returns the list.
        JsReuseList recyclerView = (JsReuseList) jsThis;
        if (args.length == 1) {
            jsFunction_reload(cx, jsThis, args, cb);
        }
        return jsThis;
    }

    @Override
    public String getClassName() {
        return "ReuseList";
    }

    @Override
    public void jsConstructor() {
        super.jsConstructor();
    }

    public void jsFunction_addTop(Object options) {
        if (options instanceof NativeObject) {
            // Unlike the static add, this method uses the list's own page field and prepends
            // instead of appending. The item is still bound to this list first, so that its later
            // updates can notify the list.
            ReuseListItem item = ReuseListItem.create(page, (NativeObject) options);
            item.setRecyclerList(this);
            this.prependItem(item);
        }
    }

    public void jsFunction_addTopMore(Object options) {
        // Bulk prepend: the whole object goes to prependItems, and a value that is not an object
        // adds nothing.
        if (options instanceof NativeObject) {
            this.prependItems((NativeObject) options);
        }
    }

    public void jsFunction_clear() {
        clearItems();
    }

    public void jsFunction_remove(Object positionOrId) {
        // Numbers remove by position and strings remove by id, while any other type is ignored. A
        // Double 2 becomes "2.0" before parseIntOrZero is applied.
        if (positionOrId instanceof Integer || positionOrId instanceof Double) {
            int pos = ViewUtils.parseIntOrZero(positionOrId + "");
            removeItemAt(pos);
        } else if (positionOrId instanceof String) {
            removeItemById(String.valueOf(positionOrId));
        }
    }

    public String jsGet_indexLetters() {
        return getLetters();
    }

    public String jsGet_indexTextColor() {
        return getIndexTextColor();
    }

    public String jsGet_indexTextSize() {
        return getIndexTextSize();
    }

    public NativeArray jsGet_items() {
        // A new array is built from a toArray copy on each read, so changing it does not change
        // the list.
        return new NativeArray(getListItems().toArray(new Object[0]));
    }

    public Object jsGet_onscroll() {
        return getOnScroll();
    }

    public Object jsGet_onscrollbottom() {
        return getOnScrollBottom();
    }

    public Object jsGet_onscrolltop() {
        return getOnScrollTop();
    }

    public float jsGet_scrollHeight() {
        return getScrollRangeDp();
    }

    public float jsGet_scrollY() {
        return getScrollOffsetDp();
    }

    public boolean jsGet_scrollable() {
        return isScrollable();
    }

    public String jsGet_scrollbar() {
        return getScrollMode().toString();
    }

    public void jsSet_indexLetters(Object indexLetters) {
        setLetters(indexLetters + "");
    }

    public void jsSet_indexTextColor(Object indexTextColor) {
        setIndexTextColor(indexTextColor + "");
    }

    public void jsSet_indexTextSize(Object indexTextSize) {
        setIndexTextSize(indexTextSize + "");
    }

    public void jsSet_onscroll(Object onscroll) {
        setOnScroll(onscroll);
    }

    public void jsSet_onscrollbottom(Object onscrollbottom) {
        setOnScrollBottom(onscrollbottom);
    }

    public void jsSet_onscrolltop(Object onscrolltop) {
        setOnScrollTop(onscrolltop);
    }

    public void jsSet_scrollY(Object scrollY) {
        // Assigning scrollY hands the value as text to scrollByDpInstant, while reading it returns
        // getScrollOffsetDp(), so the two directions go through different list methods.
        scrollByDpInstant(scrollY + "");
    }

    public void jsSet_scrollable(Object scrollable) {
        // Flags and modes are passed as concatenated text, so true arrives as "true" and null as
        // "null".
        setScrollable(scrollable + "");
    }

    public void jsSet_scrollbar(Object scrollbar) {
        setScrollMode(scrollbar + "");
    }
}
