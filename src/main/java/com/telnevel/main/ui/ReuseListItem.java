/*
 * Wraps one script object as a row of a FlexibleAdapter recycler list, and replays that row's
 * per-widget settings onto a fresh row model each time the row is bound. create picks a prototype
 * from the "sectionHeader" key, then parseItem and initItem read the row's fields and build child
 * rows one expansion level deeper. On bind, bindViewHolder reaches applyTo, which copies link and
 * click fields to the holder's ListItem and walks its named widgets. Known keys go through typed
 * setters, and any other keys go through reflective jsSet_ calls. setProperty edits the shared
 * widgets object that applyTo reads. setRecyclerList must run before removeSelf or
 * getWidgetProperty, since both go through recyclerList.
 */
package com.telnevel.main.ui;

import android.animation.Animator;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.markup.ListItemTagParser;
import app.ui.util.EventDispatcher;

import com.github.promeg.pinyinhelper.Pinyin;
import com.telnevel.main.javascript.JsReuseListItem;
import com.telnevel.main.javascript.JsReuseListSectionHeader;
import com.telnevel.main.javascript.JsWidget;
import com.telnevel.main.view.FlexibleItem;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.ScriptableObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.jsoup.nodes.Element;

public abstract class ReuseListItem extends JsWidget implements FlexibleItem, IExpandable, ISectionable {

    /**
     * The owning list, assigned only by setRecyclerList, which also makes it the parent.
     * getWidgetProperty reads template nodes from it and removeSelf removes this item through it.
     */
    private JsRecyclerList recyclerList;
    /**
     * Index into recyclerList.getTemplateNodes(), read from the "template" key with default 0.
     * getWidgetProperty uses it to pick the template that builds a throwaway row.
     */
    private int templateIndex;

    /**
     * Holds the item's "value" string, not the template index.
     */
    private String template;

    private String href;

    private String target;

    private String icon;

    private String badge;

    private String accessory;

    /**
     * Raw script value of "onclick", passed unchanged to the row model by copyTo.
     */
    private Object onclick;

    private Object onlongclick;

    /**
     * Raw script value of "checked", stored without conversion to string or boolean.
     */
    private Object checked;
    private String indexTitle;

    private Object indent;

    /**
     * Maps each widget name to a config object of that widget's settings. applyWidgets reads it
     * per name, setProperty writes into it, and applyTo does nothing while it is null.
     */
    private NativeObject widgets;

    /**
     * Child rows built by addItems, each one level deeper than this item. getSubItems hands out
     * this same list, not a copy.
     */
    private List<ReuseListItem> subItems = new ArrayList<>();

    /**
     * Zero for items made by parseItem and the parent's level plus one for children, so a
     * grandchild of a top-level row has level 2.
     */
    private int expansionLevel;

    private boolean enabled = true;

    private boolean hidden;

    /**
     * Starts true, so isExpanded is false until "collapsed" parses to false or setExpanded(true)
     * is called.
     */
    private boolean collapsed = true;

    private boolean draggable;

    private boolean selectable;

    /**
     * Whatever int the adapter last passed to setSpanSize; getItemPosition returns it.
     */
    private int position;

    private boolean sticky;

    /**
     * Comma-joined pinyin of indexTitle; sectionIndex holds its first character in upper case, or
     * "#" once setRecyclerList finds no matching letter.
     */
    private String pinyin;

    private String sectionIndex;

    private JsReuseListSectionHeader header;

    /**
     * The script object most recently passed to initItem, stored after all its fields have been
     * parsed.
     */
    private NativeObject itemData;

    /**
     * Row holder whose ListItem model, built from a template, receives this item's settings in
     * bindItem through applyTo.
     */
    public static class ItemViewHolder extends HeaderItem.RowViewHolder {
        private ListItem model;

        public ItemViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, true);
        }

        public ListItem getModel() {
            return model;
        }

        /**
         * Only an IconComponent stored under "dragHandle" becomes the drag handle. A model
         * without one leaves whatever handle the holder already had.
         */
        public void setModel(ListItem model) {
            // getModel returns this model to bindItem, so a holder must have a model set before it
            // is bound.
            this.model = model;
            StyledWidget dragHandle = model.getExtras().get("dragHandle");
            if (dragHandle instanceof IconComponent) {
                IconComponent imageComponent = (IconComponent) dragHandle;
                setDragHandleView(imageComponent.getImageView());
            }
        }

        /**
         * Adds nothing to the animator list, so this holder contributes no scroll animation.
         */
        @Override
        public void scrollAnimators(@NonNull List<Animator> animators, int position, boolean isScrollingDown) {

        }
    }

    /**
     * Example: {"sectionHeader": true} builds a JsReuseListSectionHeader from the
     * "ReuseListSectionHeader" prototype, and a missing or false key builds a JsReuseListItem.
     * Either way, parseItem then reads the object as a top-level item at level 0.
     */
    public static ReuseListItem create(ImagPage page, NativeObject item){
        ReuseListItem ret = null;
        String prototype = null;
        Class clazz = null;
        boolean isSectionHeader = EventDispatcher.getBooleanOr(item, "sectionHeader", false);
        if (isSectionHeader) {
            prototype = "ReuseListSectionHeader";
            clazz = JsReuseListSectionHeader.class;
        } else {
            prototype = "ReuseListItem";
            clazz = JsReuseListItem.class;
        }

        // The cast assumes the instance made for the prototype extends ReuseListItem, as both
        // classes picked above must.
        ret = (ReuseListItem) EventDispatcher.createInstance(page, prototype, clazz);
        ret.parseItem(item);
        return ret;
    }

    /**
     * Checks the widget type in a fixed order, and only the first matching branch runs. So a
     * widget that is both an IconComponent and an ImageWidget gets only the IconComponent keys.
     * Each consumed key is added to processedFields, and the reflective pass in applyWidgets then
     * skips it. Values are turned to text with String.valueOf: a Double 3.0 becomes "3.0" and a
     * String "3" stays "3".
     */
    private void applyAttributes(StyledWidget widget, Map<String, Object> attributes, List<String> processedFields) {
        if (widget instanceof TextLabel) {
            TextLabel label = (TextLabel) widget;
            Object maxlines = attributes.get("maxlines");
            if (maxlines != null) {
                label.setMaxLines(String.valueOf(maxlines));
                processedFields.add("maxlines");
            }
            Object copyable = attributes.get("copyable");
            if (copyable != null) {
                label.setCopyable(String.valueOf(copyable));
                processedFields.add("copyable");
            }
            Object text = attributes.get("text");
            if (text != null) {
                label.setText(String.valueOf(text));
                processedFields.add("text");
            }
        } else if (widget instanceof IconComponent) {
            IconComponent image = (IconComponent) widget;
            Object effect = attributes.get("effect");
            if (effect != null) {
                image.setEffect(String.valueOf(effect));
                processedFields.add("effect");
            }
            Object badge = attributes.get("badge");
            if (badge != null) {
                image.setBadge(String.valueOf(badge));
                processedFields.add("badge");
            }
            Object isFillWidth = attributes.get("isFillWidth");
            if (isFillWidth != null) {
                image.setFillWidth(String.valueOf(isFillWidth));
                processedFields.add("isFillWidth");
            }
            Object autoPlay = attributes.get("autoPlay");
            if (autoPlay != null) {
                image.setAutoPlay(String.valueOf(autoPlay));
                processedFields.add("autoPlay");
            }
            Object repeat = attributes.get("repeat");
            if (repeat != null) {
                image.setRepeat(String.valueOf(repeat));
                processedFields.add("repeat");
            }
            Object interval = attributes.get("interval");
            if (interval != null) {
                image.setInterval(String.valueOf(interval));
                processedFields.add("interval");
            }
            Object onload = attributes.get("onload");
            if (onload != null) {
                image.setOnload(String.valueOf(onload));
                processedFields.add("onload");
            }
            Object src = attributes.get("src");
            if (src != null) {
                image.setSrc(String.valueOf(src));
                processedFields.add("src");
            }
        } else if (widget instanceof ImageWidget) {
            ImageWidget image = (ImageWidget) widget;
            Object effect = attributes.get("effect");
            if (effect != null) {
                image.setEffect(String.valueOf(effect));
                processedFields.add("effect");
            }
            Object placeholder = attributes.get("placeholder");
            if (placeholder != null) {
                image.setPlaceholder(String.valueOf(placeholder));
                processedFields.add("placeholder");
            }
            Object isFillWidth = attributes.get("isFillWidth");
            if (isFillWidth != null) {
                image.setFillWidth(String.valueOf(isFillWidth));
                processedFields.add("isFillWidth");
            }
            Object autoPlay = attributes.get("autoPlay");
            if (autoPlay != null) {
                image.setAutoPlay(String.valueOf(autoPlay));
                processedFields.add("autoPlay");
            }
            Object repeat = attributes.get("repeat");
            if (repeat != null) {
                image.setRepeat(String.valueOf(repeat));
                processedFields.add("repeat");
            }
            Object onload = attributes.get("onload");
            if (onload != null) {
                image.setOnloadTarget(String.valueOf(onload));
                processedFields.add("onload");
            }
            Object cacheable = attributes.get("cacheable");
            if (cacheable != null) {
                image.setCacheable(String.valueOf(cacheable));
                processedFields.add("cacheable");
            }
            Object src = attributes.get("src");
            if (src != null) {
                // Only this branch resets the image before setting src. IconComponent above sets
                // src directly.
                image.clearImage();
                image.setSource(String.valueOf(src));
                processedFields.add("src");
            }
        } else if (widget instanceof ButtonComponent) {
            ButtonComponent button = (ButtonComponent) widget;
            Object text = attributes.get("text");
            if (text != null) {
                button.setText(String.valueOf(text));
                processedFields.add("text");
            }
            Object iconPosition = attributes.get("iconPosition");
            if (iconPosition != null) {
                button.setIconPosition(String.valueOf(iconPosition));
                processedFields.add("iconPosition");
            }
            Object iconSpacing = attributes.get("iconSpacing");
            if (iconSpacing != null) {
                button.setIconSpacing(String.valueOf(iconSpacing));
                processedFields.add("iconSpacing");
            }
            Object icon = attributes.get("icon");
            if (icon != null) {
                button.setIcon(String.valueOf(icon));
                processedFields.add("icon");
            }
            Object target = attributes.get("target");
            if (target != null) {
                button.setTarget(String.valueOf(target));
                processedFields.add("target");
            }
            Object href = attributes.get("href");
            if (href != null) {
                button.setHref(String.valueOf(href));
                processedFields.add("href");
            }
            Object disabled = attributes.get("disabled");
            if (disabled != null) {
                button.setDisabled(String.valueOf(disabled));
                processedFields.add("disabled");
            }
        } else if (widget instanceof ProgressWidget) {
            ProgressWidget progress = (ProgressWidget) widget;
            Object percent = attributes.get("percent");
            if (percent != null) {
                progress.setPercent(String.valueOf(percent));
                processedFields.add("percent");
            }
            Object text = attributes.get("text");
            if (text != null) {
                progress.setText(String.valueOf(text));
                processedFields.add("text");
            }
        } else if (widget instanceof TextValueField) {
            TextValueField hiddenWidget = (TextValueField) widget;
            Object value = attributes.get("value");
            if (value != null) {
                hiddenWidget.setValue(String.valueOf(value));
                processedFields.add("value");
            }
        } else if (widget instanceof TextInputWidget) {
            TextInputWidget input = (TextInputWidget) widget;
            Object value = attributes.get("value");
            if (value != null) {
                input.setValue(String.valueOf(value));
                processedFields.add("value");
            }
            Object remember = attributes.get("remember");
            if (remember != null) {
                input.setRemember(String.valueOf(remember));
                processedFields.add("remember");
            }
            Object maxlength = attributes.get("maxlength");
            if (maxlength != null) {
                input.setMaxLength(String.valueOf(maxlength));
                processedFields.add("maxlength");
            }
            Object placeholder = attributes.get("placeholder");
            if (placeholder != null) {
                input.setHint(String.valueOf(placeholder));
                processedFields.add("placeholder");
            }
            Object readonly = attributes.get("readonly");
            if (readonly != null) {
                input.setReadonly(String.valueOf(readonly));
                processedFields.add("readonly");
            }
            Object disabled = attributes.get("disabled");
            if (disabled != null) {
                input.setDisabled(String.valueOf(disabled));
                processedFields.add("disabled");
            }
            Object clearButton = attributes.get("clearButton");
            if (clearButton != null) {
                input.setClearButton(String.valueOf(clearButton));
                processedFields.add("clearButton");
            }
            if (widget instanceof DatePickerWidget) {
                DatePickerWidget dateInput = (DatePickerWidget) widget;
                Object format = attributes.get("format");
                if (format != null) {
                    dateInput.setFormat(String.valueOf(format));
                    processedFields.add("format");
                }
            }
            if (widget instanceof TimeInput) {
                TimeInput timeInput = (TimeInput) widget;
                Object format = attributes.get("format");
                if (format != null) {
                    timeInput.setFormat(String.valueOf(format));
                    processedFields.add("format");
                }
            }
            if (widget instanceof DateTimeWidget) {
                DateTimeWidget dateTimeInput = (DateTimeWidget) widget;
                Object format = attributes.get("format");
                if (format != null) {
                    dateTimeInput.setFormat(String.valueOf(format));
                    processedFields.add("format");
                }
            }
        } else if (widget instanceof TextAreaWidget) {
            TextAreaWidget textArea = (TextAreaWidget) widget;
            Object value = attributes.get("value");
            if (value != null) {
                textArea.setValue(String.valueOf(value));
                processedFields.add("value");
            }
            Object rows = attributes.get("rows");
            if (rows != null) {
                textArea.setRows(String.valueOf(rows));
                processedFields.add("rows");
            }
            Object maxrows = attributes.get("maxrows");
            if (maxrows != null) {
                textArea.setMaxrows(String.valueOf(maxrows));
                processedFields.add("maxrows");
            }
            Object remember = attributes.get("remember");
            if (remember != null) {
                textArea.setRemember(String.valueOf(remember));
                processedFields.add("remember");
            }
            Object maxlength = attributes.get("maxlength");
            if (maxlength != null) {
                textArea.setMaxLength(String.valueOf(maxlength));
                processedFields.add("maxlength");
            }
            Object placeholder = attributes.get("placeholder");
            if (placeholder != null) {
                textArea.setHint(String.valueOf(placeholder));
                processedFields.add("placeholder");
            }
            Object readonly = attributes.get("readonly");
            if (readonly != null) {
                textArea.setReadonly(String.valueOf(readonly));
                processedFields.add("readonly");
            }
            Object disabled = attributes.get("disabled");
            if (disabled != null) {
                textArea.setDisabled(String.valueOf(disabled));
                processedFields.add("disabled");
            }
            Object clearButton = attributes.get("clearButton");
            if (clearButton != null) {
                textArea.setClearButton(String.valueOf(clearButton));
                processedFields.add("clearButton");
            }
        } else if (widget instanceof CheckBoxWidget) {
            CheckBoxWidget checkbox = (CheckBoxWidget) widget;
            Object value = attributes.get("value");
            if (value != null) {
                checkbox.setValue(String.valueOf(value));
                processedFields.add("value");
            }
            Object text = attributes.get("text");
            if (text != null) {
                checkbox.setText(String.valueOf(text));
                processedFields.add("text");
            }
            Object icon = attributes.get("icon");
            if (icon != null) {
                checkbox.setIcon(String.valueOf(icon));
                processedFields.add("icon");
            }
            Object checked = attributes.get("checked");
            if (checked != null) {
                checkbox.setChecked(String.valueOf(checked));
                processedFields.add("checked");
            }
            Object remember = attributes.get("remember");
            if (remember != null) {
                checkbox.setRemember(String.valueOf(remember));
                processedFields.add("remember");
            }
            Object disabled = attributes.get("disabled");
            if (disabled != null) {
                checkbox.setDisabled(String.valueOf(disabled));
                processedFields.add("disabled");
            }
        } else if (widget instanceof CheckBoxWidget) {
            CheckBoxWidget switchWidget = (CheckBoxWidget) widget;
            Object value = attributes.get("value");
            if (value != null) {
                switchWidget.setValue(String.valueOf(value));
                processedFields.add("value");
            }
            Object checked = attributes.get("checked");
            if (checked != null) {
                switchWidget.setChecked(String.valueOf(checked));
                processedFields.add("checked");
            }
            Object remember = attributes.get("remember");
            if (remember != null) {
                switchWidget.setRemember(String.valueOf(remember));
                processedFields.add("remember");
            }
            Object disabled = attributes.get("disabled");
            if (disabled != null) {
                switchWidget.setDisabled(String.valueOf(disabled));
                processedFields.add("disabled");
            }
            Object onchange = attributes.get("onchange");
            if (onchange != null) {
                switchWidget.setOnchange(String.valueOf(onchange));
                processedFields.add("onchange");
            }
        }
    }

    /**
     * Entries that are not NativeObject objects are skipped, and a null array adds no children. Every child
     * uses the "ReuseListItem" prototype, even if its own data sets sectionHeader. Children are
     * appended to subItems, and nothing here clears that list first.
     */
    private void addItems(NativeArray items){
        if(items!=null) {
            for (int i = 0; i < items.size(); i++) {
                Object v = items.get(i);
                if (v instanceof NativeObject) {
                    NativeObject subItem = ((NativeObject) v);
                    ReuseListItem jsListItem = (ReuseListItem) EventDispatcher.createInstance(this.page, "ReuseListItem", JsReuseListItem.class);
                    // initItem runs parseAttributes for the child, which calls addItems again.
                    // Nested "items" arrays therefore become a tree of any depth: a top row at 0,
                    // its children at 1 and theirs at 2.
                    jsListItem.initItem(subItem, expansionLevel + 1);
                    subItems.add(jsListItem);
                }
            }
        }
    }

    /**
     * Links every named widget of the row model to this item and re-parses its template node. It
     * then applies the config object of the same name from this.widgets in a fixed order: id,
     * name, class and role, then click handlers, input event handlers, typed attributes, the
     * remaining keys by reflection, and style last. A widget with no matching config keeps only
     * its template state.
     */
    private void applyWidgets(Map<String, StyledWidget> widgets) {
        for (Map.Entry<String, StyledWidget> entry : widgets.entrySet()) {
            String name = entry.getKey();
            StyledWidget styledWidget = entry.getValue();
            // These two calls run before the config lookup, so even widgets that have no config
            // are linked to this item and re-parsed on every bind.
            styledWidget.setReuseItem(this);
            styledWidget.parseWidgetXmlNode();
            NativeObject config = EventDispatcher.getScriptObject(this.widgets, name);
            if (config == null) {
                continue;
            }
            List<String> processedFields = new ArrayList<>();

            // Every key applied here is recorded so the reflective loop below does not apply it a
            // second time through jsSet_.
            Object id = config.get("id");
            if (id != null) {
                styledWidget.setId(String.valueOf(id));
                processedFields.add("id");
            }

            Object pname = config.get("name");
            if (pname != null) {
                styledWidget.setName(String.valueOf(pname));
                processedFields.add("name");
            }

            Object className = config.get("class");
            if (className != null) {
                styledWidget.setClassName(String.valueOf(className));
                processedFields.add("class");
            }

            Object role = config.get("role");
            if (role != null) {
                styledWidget.setRole(String.valueOf(role));
                processedFields.add("role");
            }

            // Click handlers are passed as raw script values, unlike the attributes below, which
            // are turned into strings.
            if (styledWidget instanceof ClickableWidget) {
                ClickableWidget viewWidget = (ClickableWidget) styledWidget;
                Object onclick = config.get("onclick");
                if (onclick != null) {
                    viewWidget.setOnclick(onclick);
                    processedFields.add("onclick");
                }

                Object onlongclick = config.get("onlongclick");
                if (onlongclick != null) {
                    viewWidget.setOnlongclick(onlongclick);
                    processedFields.add("onlongclick");
                }

                Object badge = config.get("badge");
                viewWidget.setBadge(badge != null ? String.valueOf(badge) : null);
                // badge is always set, so a missing value clears it
                processedFields.add("badge");
            }

            // Event handlers for inputs also stay raw script values and are recorded as processed.
            if (styledWidget instanceof TextInputWidget) {
                TextInputWidget textInputWidget = (TextInputWidget) styledWidget;
                Object onchange = config.get("onchange");
                if (onchange != null) {
                    textInputWidget.setOnChange(onchange);
                    processedFields.add("onchange");
                }

                Object onfocus = config.get("onfocus");
                if (onfocus != null) {
                    textInputWidget.setOnFocus(onfocus);
                    processedFields.add("onfocus");
                }

                Object onblur = config.get("onblur");
                if (onblur != null) {
                    textInputWidget.setOnBlur(onblur);
                    processedFields.add("onblur");
                }
            }


            if (styledWidget != null) {
                applyAttributes(styledWidget, config, processedFields);
            }

            // remaining fields go to the widget's jsSet_ methods
            Iterator<Map.Entry<Object, Object>> iterator = config.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Object, Object> fieldEntry = iterator.next();
                String field = String.valueOf(fieldEntry.getKey());
                Object value = fieldEntry.getValue();
                // Empty keys and "style" are skipped here, and "style" is applied after the loop.
                // Example: config {"text": "Hi", "foo": 1} on a TextLabel already had "text"
                // applied by setText, so only "foo" reaches jsSet_foo.
                if (!StringUtils.isEmpty(field) && !field.equals("style")) {
                    if (processedFields.contains(field)) {
                        continue;
                    }
                    if (value != null) {
                        String setter = "jsSet_" + field;
                        try {
                            // getMethod finds only a public jsSet_ method with exactly one Object
                            // parameter. A key with no such method throws NoSuchMethodException,
                            // which the empty catch swallows, so that key has no effect.
                            Method method = styledWidget.getClass().getMethod(setter, Object.class);
                            method.invoke(styledWidget, value);
                        } catch (Exception e) {

                        }
                    }
                }
            }

            // Style is applied after every other setter, using the same String.valueOf conversion.
            Object style = config.get("style");
            if (style != null) {
                styledWidget.setStyle(String.valueOf(style));
            }
        }
    }

    /**
     * className is the inherited field set from "class" in parseAttributes.
     * The long-click handler is not copied: the row's holder reports long clicks to the list.
     */
    private void copyTo(ListItem model) {
        model.setClassName(className);
        model.setHref(href);
        model.setTarget(target);
        model.setIcon(icon);
        model.setBadge(badge);
        model.setOnclick(onclick);
    }

    /**
     * Missing keys fall back to the defaults: templateIndex 0, strings null, draggable false and
     * collapsed true. "checked", "indent", "onclick" and "onlongclick" are kept as raw script
     * values, not strings.
     */
    private void parseAttributes(NativeObject item) {
        // Each key is read once and stored; addItems runs last, after expansionLevel was set by
        // initItem.
        setTemplateIndex(EventDispatcher.getOrDefault(item, "template", 0));
        setId(EventDispatcher.getString(item, "id"));
        setClassName(EventDispatcher.getString(item, "class"));
        // setStyle here is this class's override, so only the "display" value of the item's style
        // is used, to set hidden.
        setStyle(EventDispatcher.getString(item, "style"));
        setTemplate(EventDispatcher.getString(item, "value"));
        setHref(EventDispatcher.getString(item, "href"));
        setTarget(EventDispatcher.getString(item, "target"));
        setIcon(EventDispatcher.getString(item, "icon"));
        setBadge(EventDispatcher.getString(item, "badge"));
        setAccessory(EventDispatcher.getString(item, "accessory"));
        setEnabledFlag(EventDispatcher.getBoolean(item, "selectable"));
        setCollapsedFromString(EventDispatcher.getString(item, "collapsed"));
        checked = EventDispatcher.getRaw(item, "checked");
        indent = EventDispatcher.getRaw(item, "indent");
        draggable = EventDispatcher.getBooleanOr(item, "draggable", false);
        setSelectableFlag(EventDispatcher.getBooleanOr(item, "sectionHeader", false));
        String indexTitle = EventDispatcher.getString(item, "indexTitle");
        if(!StringUtils.isNotEmpty(indexTitle)) {
            indexTitle = EventDispatcher.getString(item, "indexTitle");
        }
        setIndexTitle(indexTitle);
        onclick = EventDispatcher.getRaw(item,"onclick");
        onlongclick = EventDispatcher.getRaw(item,"onlongclick");
        // Stays null when the item has no "widgets" key; applyTo then skips the row until
        // getWidgets or setProperty creates the object.
        widgets = EventDispatcher.getScriptObject(item, "widgets");
        NativeArray items = EventDispatcher.getArray(item, "items");
        addItems(items);
    }

    public JsRecyclerList getRecyclerList() {
        return recyclerList;
    }

    /**
     * createViewHolder delegates here, so this is where the adapter gets its ItemViewHolder
     * instances.
     */
    public ItemViewHolder newViewHolder(View view, FlexibleAdapter adapter){
        return new ItemViewHolder(view, adapter);
    }

    /**
     * Each call builds a new ListItem from the template node at templateIndex and applies this item's
     * widget config to it. It then calls a public, no-argument jsGet_<property> on the widget with
     * that key. Null comes back when no such getter exists, and also when any step throws: a bad
     * templateIndex, an unknown widgetId or a failing getter. The stack trace is printed first.
     */
    public Object getWidgetProperty(String widgetId, String property){
        try {
            // A templateIndex outside the template list throws here, and the catch below turns
            // that into a null result.
            Element templateNode = recyclerList.getTemplateNodes().get(templateIndex);
            ListItemTagParser listItemTagParser = new ListItemTagParser();
            ListItem listItem = (ListItem)listItemTagParser.build(recyclerList.getPage(),recyclerList,templateNode);
            // Applying the current widget config first means the getter sees values written by
            // setProperty, not just the bare template.
            applyWidgets(listItem.getExtras());
            StyledWidget styledWidget = listItem.getExtras().get(widgetId);

            // getMethods includes inherited public methods. Example: property "value" calls the
            // first zero-argument jsGet_value found, and its return value is passed back
            // unchanged.
            Method[] methods = styledWidget.getClass().getMethods();
            for (Method method : methods) {
                if(method.getName().equals("jsGet_"+property)){
                    if(method.getParameterTypes().length==0) {
                        return method.invoke(styledWidget);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * The value given as the span size is stored as the position that getItemPosition returns.
     * getSpanSize always returns 1.
     */
    @Override
    public void setSpanSize(int position){
        this.position = position;
    }

    /**
     * With no widgets object this returns before copyTo, so href, target, icon, badge and onclick
     * are not copied to the model either.
     */
    public void applyTo(ListItem model){
        if(widgets==null){
            return;
        }
        copyTo(model);
        applyWidgets(model.getExtras());
    }

    /**
     * This sets parent as well as recyclerList. When the list has index letters, a sectionIndex not in
     * the letter array becomes "#". That includes a null sectionIndex from an item with no
     * indexTitle, unless the array itself holds null.
     */
    public void setRecyclerList(JsRecyclerList recyclerList) {
        this.recyclerList = recyclerList;
        this.parent = recyclerList;
        if(recyclerList != null && recyclerList.getLetters() != null){
            // Example: letters A to Z with indexTitle "apple" gives sectionIndex "A", which is
            // kept, while indexTitle "42" gives "4", which is not in the array and becomes "#".
            if(!ArrayUtils.contains(recyclerList.getLetterArray(), this.sectionIndex)){
                this.sectionIndex = "#";
            }
        }
    }

    public void unbindItem(FlexibleAdapter adapter, ItemViewHolder holder,
                           int position) {

    }

    public void bindItem(FlexibleAdapter adapter, ItemViewHolder holder, int position,
                         List payloads){
        // Binds whichever item the adapter holds at this position, not necessarily this instance,
        // and skips the bind when the adapter returns null.
        ReuseListItem item = (ReuseListItem) adapter.getItem(position);
        if(item!=null){
            item.applyTo(holder.getModel());
        }
    }

    /**
     * Entry point used by create; every item parsed this way is at expansion level 0.
     */
    public void parseItem(NativeObject item){
        initItem(item,0);
    }


    public void initItem(NativeObject item, int level){
        // The level is set first, because parseAttributes builds the children from it.
        expansionLevel = level;
        parseAttributes(item);
        // itemData is stored only after parsing, so it holds the object whose fields are now on
        // this item.
        itemData = item;
    }

    public void setTemplate(String template) {
        this.template = template;
    }


    /**
     * Writes one setting for one named widget; applyTo reads it the next time the row is bound.
     * Example: setProperty("title", "text", "Hi") makes the next bind call setText("Hi") on a
     * TextLabel named "title".
     */
    public void setProperty(String widget, String property, Object value){
        // Calling getWidgets rather than reading the field creates the widgets object when it is
        // missing, so the field is non-null when it is written below.
        NativeObject widgetObj = EventDispatcher.getScriptObject(getWidgets(), widget);
        if(widgetObj==null){
            widgetObj = new NativeObject();
            widgets.defineProperty(widget, widgetObj, ScriptableObject.DONTENUM);
        }
        // Defined with DONTENUM, so the property does not show up when script code enumerates the
        // widget's settings.
        widgetObj.defineProperty(property, value, ScriptableObject.DONTENUM);
    }

    public void setEnabledFlag(boolean enabled){
        this.enabled = enabled;
    }

    public int getTemplateIndex() {
        return templateIndex;
    }

    public void setTemplateIndex(int templateIndex) {
        this.templateIndex = templateIndex;
    }


    public void attachItem(FlexibleAdapter<IFlexible> adapter, ItemViewHolder holder,
                           int position) {

    }

    public void setAccessory(String accessory) {
        this.accessory = accessory;
    }

    public void setSelectableFlag(boolean selectable){
        this.selectable = selectable;
    }

    public void detachItem(FlexibleAdapter<IFlexible> adapter, ItemViewHolder holder,
                           int position) {

    }

    public void setHref(String href) {
        this.href = href;
    }

    public void setSticky(boolean sticky){
        this.sticky = sticky;
    }

    public String getTemplate() {
        return template;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public Object getOnclick() {
        return onclick;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public Object getOnlongclick() {
        return onlongclick;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    /**
     * An item made without "widgets" gets an empty object here, so that widget updates are kept.
     */
    public NativeObject getWidgets() {
        if (widgets == null) {
            widgets = new NativeObject();
        }
        return widgets;
    }

    /**
     * Only an empty or null string keeps the default of collapsed. Otherwise Boolean.parseBoolean
     * decides, ignoring case: "TRUE" collapses the row, while "false" or "yes" both give false and
     * expand it.
     */
    public void setCollapsedFromString(String collapsedStr){
        this.collapsed = StringUtils.isNotEmpty(collapsedStr) ? Boolean.parseBoolean(collapsedStr) : true;
    }

    @Override
    public String getBubbleText(int position) {
        return null;
    }

    @Override
    public int getExpansionLevel() {
        return expansionLevel;
    }

    @Override
    public IHeader getHeader() {
        return header;
    }

    @Override
    public int getItemViewType() {
        return 0;
    }

    @Override
    public int getLayoutRes() {
        return 0;
    }

    @Override
    public int getSpanSize(int spanCount, int position) {
        return 1;
    }

    @Override
    public List<ReuseListItem> getSubItems() {
        return subItems;
    }

    @Override
    public View getView(){
        return null;
    }

    public String getPinyin(){
        return pinyin;
    }

    /**
     * A null or empty title leaves pinyin and sectionIndex as they were. Otherwise the title is
     * converted twice, once for the full comma-joined string and once for its first character in
     * upper case. If the conversion throws, the trace is printed and sectionIndex keeps its old
     * value.
     */
    public void setIndexTitle(String indexTitle){
        this.indexTitle = indexTitle;
        if(StringUtils.isNotEmpty(indexTitle)){
            try {
                this.pinyin = Pinyin.toPinyin(indexTitle, ",");
                this.sectionIndex = String.valueOf(Pinyin.toPinyin(indexTitle, ",").charAt(0)).toUpperCase();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public String getSectionIndex() {
        return sectionIndex;
    }

    @Override
    public boolean isDraggable() {
        return draggable;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    /**
     * The inverse of collapsed, so the default collapsed value of true reports the row as not
     * expanded.
     */
    @Override
    public boolean isExpanded() {
        return !collapsed;
    }

    @Override
    public boolean isHidden() {
        return hidden;
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public boolean isSwipeable() {
        return false;
    }

    public boolean isSticky() {
        return sticky;
    }

    /**
     * The options argument is ignored; only the no-argument base constructor runs.
     */
    public void jsConstructor(Object options){
        super.jsConstructor();
    }

    /**
     * This needs setRecyclerList to have been called first, or it throws NullPointerException.
     */
    public void removeSelf(){
        int index = recyclerList.indexOfItem(this);
        recyclerList.removeItemAt(index);
    }

    @Override
    public void onViewAttached(FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position) {
        attachItem(adapter, (ItemViewHolder) holder, position);
    }

    @Override
    public void onViewDetached(FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position) {
        detachItem(adapter, (ItemViewHolder) holder, position);
    }

    @Override
    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    @Override
    public void setEnabled(boolean enabled) {
    }

    @Override
    public void setExpanded(boolean expanded) {
        // Stores the opposite flag, so setExpanded(true) followed by isExpanded() returns true.
        this.collapsed = !expanded;
    }

    @Override
    public void setHeader(IHeader header) {
        // Any header that is not a JsReuseListSectionHeader throws ClassCastException here, while
        // null is stored as is.
        this.header = (JsReuseListSectionHeader) header;
    }

    @Override
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }


    @Override
    public void setSelectable(boolean selectable) {
    }

    /**
     * Only the "display" property is read. Example: "display:none" hides the item, "display:block"
     * shows it, and a style with no display leaves hidden unchanged.
     */
    @Override
    public void setStyle(String style) {
        if(StringUtils.isNotEmpty(style)) {
            StyleSheet styleSheet = new StyleSheet(style);
            if(StringUtils.isNotEmpty(styleSheet.getProperty("display"))) {
                setHidden("none".equalsIgnoreCase(styleSheet.getProperty("display")));
            }
        }
    }

    @Override
    public void setSwipeable(boolean swipeable) {
    }

    /**
     * Does nothing, so style sheets passed to the base widget leave this item unchanged.
     */
    @Override
    protected void setWidgetStyle(StyleSheet styleSheet) {

    }

    /**
     * Returns false for every new item.
     */
    @Override
    public boolean shouldNotifyChange(IFlexible newItem) {
        return false;
    }

    @Override
    public void unbindViewHolder(FlexibleAdapter adapter, RecyclerView.ViewHolder holder,
                                 int position) {
        // Delegates to unbindItem, which does nothing in this class.
        unbindItem(adapter, (ItemViewHolder) holder, position);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, RecyclerView.ViewHolder holder,
                               int position, List payloads){
        // Goes through bindItem, so every adapter bind ends in applyTo on the holder's model.
        bindItem(adapter, (ItemViewHolder) holder, position, payloads);
    }

    @Override
    public int getItemPosition() {
        // Returns the value last given to setSpanSize, or 0 before any call.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        // Delegates to newViewHolder, so every holder this item creates is an ItemViewHolder,
        // which the casts in the bind and attach methods depend on.
        return newViewHolder(view, adapter);
    }
}
