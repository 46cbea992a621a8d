/*
 * A script-driven list component: it builds a RecyclerView inside a RelativeLayout, fills it with
 * items made from script objects, and passes clicks, long clicks and scroll events to script
 * handlers. createComponentView creates the recyclerView, layoutManager and adapter that nearly
 * every other method uses, and parseWidgetXmlNode then applies the node attributes in a set order.
 * In index mode, each added batch is sorted and given sticky section header items built from the
 * index template, and the slide bar jumps to those headers through indexOfTitle. The scroll offset
 * reported to scripts is rebuilt from per-item values written on every scroll event. Programmatic
 * scrolls are posted to the view so they run after pending layout.
 */
package com.telnevel.main.ui;

import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnevel.main.javascript.JsComponent;
import com.telnevel.main.javascript.JsReuseListItem;
import com.telnevel.main.javascript.JsWidget;
import com.telnevel.main.view.FlexibleItem;
import com.king.view.slidebar.SlideBar;
import com.orhanobut.logger.Logger;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;
import eu.davidea.flexibleadapter.utils.Log;

import res.R;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.ScriptableObject;
import app.ui.util.ColorUtils;
import app.ui.util.ViewUtils;
import app.ui.util.EventDispatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.commons.lang3.StringUtils;
import org.jsoup.nodes.Element;

/**
 * createComponentView passes this instance to the ReuseListAdapter constructor; onItemClick and
 * onItemLongClick cast adapter items to ReuseListItem or ClickableWidget.
 */
public class JsRecyclerList extends JsComponent implements FlexibleAdapter.OnItemClickListener,
        FlexibleAdapter.OnItemLongClickListener {

    /**
     * Created in createComponentView; methods that touch it need that call to have run first.
     */
    private ReuseListAdapter adapter;

    private RecyclerView recyclerView;
    private RelativeLayout rootLayout;

    /**
     * INDEX turns on sorting, section headers, the slide bar and the overlay; NONE and INDEX hide
     * the vertical scrollbar.
     */
    private ScrollMode scrollMode = ScrollMode.DEFAULT;

    /**
     * Selects the default style string in applyDefaultStyle and, for GROUP, the 20dp left inset of
     * the divider.
     */
    private ListSection.SectionType listStyle = ListSection.SectionType.PLAIN;

    /**
     * Set to "#666666" when the node gives none; read once when the slide bar is built.
     */
    private String indexTextColor;
    private SlideBar slideBar;
    private TextView indexOverlay;
    /**
     * Defaults to "12" and goes through ColorUtils.parseTextSize when the slide bar is built.
     */
    private String indexTextSize;

    /**
     * The three handler fields hold whatever the node attribute or a setter supplied and are
     * handed unchanged to EventDispatcher.invokeEvent.
     */
    private Object onScrollBottom;
    private Object onScrollTop;
    private Object onScroll;
    private SmoothScrollLinearLayoutManager layoutManager;
    private HeaderItem header;
    private RecyclerView.ItemDecoration divider;

    /**
     * getLetterArray returns this same array object, not a copy, whenever letters has no comma.
     */
    public static String defaultLetters[] = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private boolean scrollable;

    private RefreshScrollContainer eventListener;
    private FooterItem footer;

    /**
     * Comma-separated index letters; getLetterArray splits and trims them.
     */
    private String letters;
    /**
     * An element's position in this list is the template id given to index header items.
     */
    private List<Element> templateNodes = new ArrayList<>();

    /**
     * toString gives the label, but setScrollMode matches its own strings ("none", "fast",
     * "index") rather than these labels.
     */
    public enum ScrollMode {
        DEFAULT("default"), NONE("none"), FAST("fast"), INDEX("sort");
        private String label;

        ScrollMode(String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    /**
     * Reads "divider-border" as one or two tokens. "2dp #CCCCCC" gives width 2 and color #CCCCCC;
     * a lone "1px" keeps the default color; a lone "#CCCCCC" keeps the 1px width; three or more
     * tokens keep both defaults. The old decoration is removed before parsing, so a width that
     * comes out as 0 leaves the list with no divider.
     */
    private void applyDivider(StyleSheet styleSheet) {
        String border = styleSheet.getProperty("divider-border");
        if (StringUtils.isNotEmpty(border)) {
            // the divider of a later style replaces the earlier one
            if (divider != null)
                recyclerView.removeItemDecoration(divider);
            divider = null;
            StringTokenizer st = new StringTokenizer(border);
            String widthStr = "1px";
            String color = "#D9D9D9";
            // A single token counts as a width only if it ends in px or dp or is all digits. "1.5"
            // fails isNumeric because of the dot, so it is taken as a color.
            if (st.countTokens() == 1) {
                String token = st.nextToken();
                if (token.endsWith("px") || token.endsWith("dp") || StringUtils.isNumeric(token)) {
                    widthStr = token;
                } else {
                    color = token;
                }
            } else if (st.countTokens() == 2) {
                widthStr = st.nextToken();
                color = st.nextToken();
            }
            // The unit suffix is stripped before parsing. A width that is not a number, such as
            // the first token of "thick red", makes Float.parseFloat throw NumberFormatException.
            float width = Float.parseFloat(widthStr.endsWith("px") ? widthStr.replace("px", "")
                    : widthStr.endsWith("dp") ? widthStr.replace("dp", "") : widthStr);
            // values without a "px" suffix are treated as dp
            if (!widthStr.endsWith("px")) {
                width = ViewUtils.dpToPx(context, width);
            }
            // Truncation drops fractions. 0.5dp at density 1 becomes 0.5px and then 0, so no
            // decoration is added.
            int intWidth = (int) width;
            if (intWidth > 0) {
                Paint dividerPaint = new Paint();
                dividerPaint.setStrokeWidth(intWidth);
                // A color that cannot be parsed falls back to #D9D9D9.
                int dividerColor = ColorUtils.parseColorOr(color, "#D9D9D9");
                dividerPaint.setColor(dividerColor);
                HorizontalDividerItemDecoration.Builder builder = new HorizontalDividerItemDecoration.Builder(
                        context);
                // margin(left, right): group lists inset the divider 20dp on the left only.
                if (listStyle == ListSection.SectionType.GROUP)
                    builder.margin(ViewUtils.dpToPxInt(context, 20), 0);
                divider = builder.paint(dividerPaint).build();
                recyclerView.addItemDecoration(divider);
            }
        }
    }

    /**
     * Posted to the UI thread, so script code may call it from another thread.
     */
    public void notifyDataChanged() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    public void notifyItemChanged(int index) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyItemChanged(index);
            }
        });
    }

    /**
     * smooth is true only for "true" in any case; null or anything else means an instant jump. pos
     * is an adapter position, so scrollable headers count. Out-of-range positions are ignored
     * without error. Clearing stack-from-end undoes the anchoring set by an instant
     * scrollToBottom.
     */
    public void scrollToPosition(int pos, String smooth) {
        final boolean isSmooth = Boolean.parseBoolean(smooth);
        layoutManager.setStackFromEnd(false);
        if (pos >= 0 && pos < adapter.getItemCount()) {
            recyclerView.post(() -> {
                if (isSmooth)
                    recyclerView.smoothScrollToPosition(pos);
                else
                    recyclerView.scrollToPosition(pos);
            });
        }
    }

    /**
     * If the adapter does not exist yet, the footer is only stored; getFooter exposes it.
     */
    public void setFooter(FooterItem footerItem) {
        this.footer = footerItem;
        if (adapter != null)
            adapter.addScrollableFooter(footerItem);
    }

    /**
     * Like setFooter: it is added to the adapter only if the adapter already exists.
     */
    public void setHeader(HeaderItem headerItem) {
        this.header = headerItem;
        if (adapter != null)
            adapter.addScrollableHeader(headerItem);
    }

    public void addItem(ReuseListItem item) {
        adapter.addItem(item);
    }

    /**
     * index may equal the item count, which appends; any other out-of-range value is ignored.
     */
    public void addItemAt(ReuseListItem item, int index) {
        if (index >= 0 && index <= adapter.getItemCount()) {
            adapter.addItem(index, item);
        }
    }

    /**
     * Matches by identity. When the item is not found, pos stays 0 and the list scrolls to the
     * first position.
     */
    public void scrollToItem(ReuseListItem item, String smooth) {
        layoutManager.setStackFromEnd(false);
        int pos = 0;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItemAt(i) == item) {
                pos = i;
                break;
            }
        }
        scrollToPosition(pos, smooth);
    }

    public void setEventListener(RefreshScrollContainer listener) {
        this.eventListener = listener;
    }

    /**
     * Appends after the main items. With 2 scrollable headers and 5 main items, index 5 becomes
     * adapter position 7 in addItemsAt, ahead of any footers.
     */
    public void addItems(NativeObject config) {
        addItemsAt(config, getMainItemCount());
    }

    /**
     * index counts main items only and may equal their count; out-of-range calls do nothing.
     */
    public void addItemsFrom(NativeObject config, int index) {
        if (index >= 0 && index <= getMainItemCount()) {
            addItemsAt(config, index);
        }
    }

    /**
     * Builds the script object a header item is parsed from: the index template id (-1 when no
     * template node has that role), the title, a sectionHeader flag and widgets.indexLabel.text.
     * It is marked sticky so indexOfTitle can find it. Inserting at index shifts the later items
     * of the list down by one.
     */
    private void addIndexHeader(List<ReuseListItem> items, int index, String indexText) {
        NativeObject indexTemplate = new NativeObject();
        indexTemplate.defineProperty("template", findIndexTemplate(), ScriptableObject.READONLY);
        indexTemplate.defineProperty("indexTitle", indexText, ScriptableObject.READONLY);
        indexTemplate.defineProperty("sectionHeader", true, ScriptableObject.READONLY);
        NativeObject indexName = new NativeObject();
        indexName.defineProperty("text", indexText, ScriptableObject.READONLY);
        NativeObject widgets = new NativeObject();
        widgets.defineProperty("indexLabel", indexName, ScriptableObject.READONLY);
        indexTemplate.defineProperty("widgets", widgets, ScriptableObject.READONLY);
        ReuseListItem headerItem = (ReuseListItem) EventDispatcher.createObject(page, "ReuseListItem", JsReuseListItem.class);
        headerItem.parseItem(indexTemplate);
        headerItem.setSticky(true);
        items.add(index, headerItem);
    }

    public void setOnScroll(Object object) {
        this.onScroll = object;
    }

    /**
     * A slide bar that already exists is updated at once; otherwise initSlideBar reads letters
     * later.
     */
    public void setLetters(String letters) {
        this.letters = letters;
        if (slideBar != null)
            slideBar.setLetters(getLetterArray());
    }

    /**
     * Despite the name, this scrolls to an absolute offset. Target 100dp at density 2 is 200px;
     * with the current offset at 150px the list moves by 50px. The distance is computed inside the
     * posted task, so it uses the offset after pending layout.
     */
    public void scrollByDp(String dpStr, String smooth) {
        final boolean isSmooth = Boolean.parseBoolean(smooth);
        final int dpInt = ViewUtils.dpToPxInt(context,
                ViewUtils.parseIntOrZero(dpStr));
        layoutManager.setStackFromEnd(false);
        recyclerView.post(() -> {
            if (isSmooth)
                recyclerView.smoothScrollBy(0, dpInt
                        - recyclerView.computeVerticalScrollOffset());
            else
                recyclerView.scrollBy(0,
                        dpInt - recyclerView.computeVerticalScrollOffset());
        });
    }

    public void setTemplateNodes(List<Element> templateNodes) {
        this.templateNodes = templateNodes;
    }

    public String getLetters() {
        return letters;
    }

    /**
     * Index 0 is a main-item index; addItemsAt moves it past the scrollable headers.
     */
    public void prependItems(NativeObject config) {
        addItemsAt(config, 0);
    }

    public void prependItem(ReuseListItem item) {
        addItemAt(item, 0);
    }

    /**
     * index is an adapter position, headers included, unlike addItemsFrom.
     */
    public void removeItemAt(int index) {
        if (index >= 0 && index < adapter.getItemCount()) {
            adapter.removeItem(index);
        }
    }

    /**
     * Returns an adapter position found by identity, or -1.
     */
    public int indexOfItem(ReuseListItem item) {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (item == adapter.getItemAt(i)) {
                return i;
            }
        }
        return -1;
    }

    public void setOnScrollBottom(Object onScrollBottom) {
        this.onScrollBottom = onScrollBottom;
    }

    public void setOnScrollTop(Object onScrollTop) {
        this.onScrollTop = onScrollTop;
    }

    /**
     * A config with no "items" array adds nothing, and array entries that are not objects are
     * skipped. In index mode only this batch is sorted and given section headers; items already in
     * the list are not merged with it.
     */
    private void addItemsAt(NativeObject config, int index) {
        NativeArray items = EventDispatcher.getArray(config, "items");
        if (items != null) {
            List<ReuseListItem> itemList = new LinkedList<ReuseListItem>();
            for (int i = 0; i < items.size(); i++) {
                Object itemTemplate = items.get(i);
                if (itemTemplate instanceof NativeObject) {
                    ReuseListItem listItem = ReuseListItem.create(page, (NativeObject) itemTemplate);
                    listItem.setRecyclerList(this);
                    itemList.add(listItem);
                }
            }
            if (scrollMode == ScrollMode.INDEX) {
                sortItems(itemList);
                insertSectionHeaders(itemList);
            }
            // Turns a main-item index into an adapter position by skipping the scrollable headers.
            index += adapter.getScrollableHeaders().size();
            adapter.addItems(index, itemList);

        }
    }

    /**
     * Collections.sort is stable, so the second sort by section keeps the pinyin order from the
     * first inside each section. Both comparators read getPinyin and getSectionIndex directly.
     */
    private void sortItems(List<ReuseListItem> itemList) {
        // first sort by pinyin
        Collections.sort(itemList, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return comparePinyin((ReuseListItem) o1, (ReuseListItem) o2);
            }

            public int comparePinyin(ReuseListItem o1, ReuseListItem o2) {
                String pinyin1 = o1.getPinyin();
                String pinyin2 = o2.getPinyin();
                return pinyin1.compareTo(pinyin2);
            }
        });

        // second sort by section index, in the order of the slide bar letters
        Collections.sort(itemList, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareSectionIndex((ReuseListItem) o1, (ReuseListItem) o2);
            }

            // Walks the slide bar letters, and the first letter that matches exactly one of the
            // two indices decides. With A to Z then #, "B" beats "#" at the letter B. If both
            // match the same letter, or neither matches any letter, plain string order decides,
            // and equal indices give 0.
            public int compareSectionIndex(ReuseListItem o1, ReuseListItem o2) {
                String index1 = o1.getSectionIndex();
                String index2 = o2.getSectionIndex();
                for (String letter : getSlideBarLetters()) {
                    if (index1.equals(letter) && !index2.equals(letter))
                        return -1;
                    if (!index1.equals(letter) && index2.equals(letter))
                        return 1;
                }
                return index1.compareTo(index2);
            }
        });
    }

    /**
     * A header goes before the first item and before every item whose section differs from the
     * previous entry's. Inserting at i moves the current item to i+1, so the next pass compares it
     * with the header just inserted.
     */
    private void insertSectionHeaders(List<ReuseListItem> itemList) {
        for (int i = 0; i < itemList.size(); i++) {
            ReuseListItem item = itemList.get(i);
            if (i == 0 || !StringUtils.equals(itemList.get(i - 1).getSectionIndex(), item.getSectionIndex())) {
                addIndexHeader(itemList, i, item.getSectionIndex());
            }
        }
    }

    /**
     * Returns the adapter position of the first sticky item whose section index equals title, or
     * -1; the slide bar uses it to jump.
     */
    private int indexOfTitle(String title) {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            final FlexibleItem item = adapter.getItemAt(i);
            if (item instanceof ReuseListItem && ((ReuseListItem) item).isSticky() && title.equals(((ReuseListItem) item).getSectionIndex()))
                return i;
        }
        return -1;
    }

    /**
     * It runs on every scroll and stores the first visible row's pixel height on its item. An
     * empty list has no such row and stores nothing.
     */
    private void updateHeaderHeight() {
        final int firstVisible = layoutManager.findFirstVisibleItemPosition();
        View view = layoutManager.findViewByPosition(firstVisible);
        if (view != null)
            adapter.getItemAt(firstVisible).setSpanSize(view.getHeight());
    }

    /**
     * TRANSPARENT and TOOLBAR get "divider-border:0", which applyDivider turns into a zero width
     * and so no divider. Any other type sets no default.
     */
    private void applyDefaultStyle() {
        String defaultStyle = null;
        if (ListSection.SectionType.GROUP.equals(listStyle)) {
            defaultStyle = "background:#FFFFFF; margin:10 0; divider-border:1px #D9D9D9";
        } else if (ListSection.SectionType.PLAIN.equals(listStyle)) {
            defaultStyle = "background:#FFFFFF; border-top:1px #D9D9D9; border-bottom:1px #D9D9D9; divider-border:1px #D9D9D9";
        } else if (ListSection.SectionType.TRANSPARENT.equals(listStyle)
                || ListSection.SectionType.TOOLBAR.equals(listStyle)) {
            defaultStyle = "divider-border:0";
        }
        if (defaultStyle != null)
            this.setDefaultStyle(defaultStyle);

    }

    /**
     * Needs at least one comma. "A, B,C" gives [A, B, C], and "A,,B" gives [A, B] because
     * StringTokenizer skips empty tokens. A single letter such as "A", an empty string or null
     * gives defaultLetters.
     */
    String[] getLetterArray() {
        if (StringUtils.isNotEmpty(letters) && letters.contains(",")) {
            List<String> retList = new ArrayList<>();
            StringTokenizer tk = new StringTokenizer(this.letters, ",");
            while (tk.hasMoreTokens()) {
                retList.add(tk.nextToken().trim());
            }
            return retList.toArray(new String[]{});
        } else {
            return defaultLetters;
        }
    }

    public String getIndexTextColor() {
        return indexTextColor;
    }

    /**
     * Null or empty means scrollable. Any other text except "true" (any case) disables scrolling.
     */
    public void setScrollable(String scrollable) {
        this.scrollable = StringUtils.isNotEmpty(scrollable) ? Boolean.parseBoolean(scrollable) : true;
        if (this.scrollable) {
            recyclerView.setOnTouchListener(null);
            // parseWidgetXmlNode calls this before setScrollMode, so the mode here is still
            // DEFAULT, and setScrollMode then sets the final scrollbar visibility.
            recyclerView.setVerticalScrollBarEnabled(scrollMode != ScrollMode.NONE);
        } else {
            // consume every touch so the list cannot be scrolled
            recyclerView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            recyclerView.setVerticalScrollBarEnabled(false);
        }
    }

    public String getIndexTextSize() {
        return indexTextSize;
    }

    /**
     * "none", "fast" and "index" match in any case, and anything else means DEFAULT. FAST is
     * handled here exactly like DEFAULT.
     */
    public void setScrollMode(String scrollBar) {
        scrollMode = "none".equalsIgnoreCase(scrollBar) ? ScrollMode.NONE
                : "fast".equalsIgnoreCase(scrollBar) ? ScrollMode.FAST
                : "index".equalsIgnoreCase(scrollBar) ? ScrollMode.INDEX : ScrollMode.DEFAULT;
        if (this.scrollMode == ScrollMode.NONE)
            recyclerView.setVerticalScrollBarEnabled(false);
        else if (this.scrollMode == ScrollMode.INDEX) {
            recyclerView.setVerticalScrollBarEnabled(false);
            // initSlideBar reads indexTextColor and indexTextSize, so those must be set first, as
            // parseWidgetXmlNode does. The overlay is created right after it, before any touch can
            // reach the listener that uses it.
            initSlideBar();
            initOverlay();
        } else {
            recyclerView.setVerticalScrollBarEnabled(true);
        }
    }

    public void scrollByDpInstant(String offsetDp) {
        scrollByDp(offsetDp, "false");
    }

    /**
     * Builds the bar only once, right-aligned in rootLayout, using the same color for normal and
     * chosen letters.
     */
    private void initSlideBar() {
        if (slideBar == null) {
            slideBar = new SlideBar(context);
            RelativeLayout.LayoutParams slideParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            slideParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            slideBar.setDefaultColor(ColorUtils.parseColor(indexTextColor));
            slideBar.setChooseColor(ColorUtils.parseColor(indexTextColor));
            slideBar.setLetters(getLetterArray());
            slideBar.setTextSize(ColorUtils.parseTextSize(context, indexTextSize));
            slideBar.setOnTouchLetterChangeListenner(new SlideBar.OnTouchLetterChangeListenner() {

                @Override
                public void onTouchLetterChange(boolean isTouched, String s) {
                    indexOverlay.setText(s);
                    if (isTouched) {
                        indexOverlay.setVisibility(View.VISIBLE);
                    } else {
                        indexOverlay.setVisibility(View.INVISIBLE);
                    }
                    int position = indexOfTitle(s);
                    if (position > -1) {
                        layoutManager.scrollToPositionWithOffset(position, 0);

                    }
                }
            });
            rootLayout.addView(slideBar, slideParams);
        }
    }

    /**
     * Built once: a 70dp square centered over the list, invisible until the slide bar is touched.
     */
    private void initOverlay() {
        if (indexOverlay == null) {
            indexOverlay = new TextView(context);
            indexOverlay.setBackgroundResource(R.drawable.indexable_bg_center_overlay);
            indexOverlay.setTextColor(Color.WHITE);
            indexOverlay.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
            indexOverlay.setGravity(Gravity.CENTER);
            indexOverlay.setVisibility(View.INVISIBLE);
            RelativeLayout.LayoutParams overlayParams = new RelativeLayout.LayoutParams(
                    ViewUtils.dpToPxInt(context, 70), ViewUtils.dpToPxInt(context, 70));
            overlayParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            rootLayout.addView(indexOverlay, overlayParams);
        }
    }

    /**
     * When several nodes have the indexTemplate role, the last one wins; -1 when none has it.
     */
    private int findIndexTemplate() {
        int indexTemplateId = -1;
        for (int i = 0; i < templateNodes.size(); i++) {
            Element element = templateNodes.get(i);
            if ("indexTemplate".equals(element.attr("role"))) {
                indexTemplateId = i;
            }
        }
        return indexTemplateId;
    }

    public boolean isScrollable() {
        return scrollable;
    }

    public ScrollMode getScrollMode() {
        return scrollMode;
    }

    /**
     * Scrolling by minus the current offset brings the list back to offset 0.
     */
    public void scrollToTop(String smooth) {
        final boolean isSmooth = Boolean.parseBoolean(smooth);
        layoutManager.setStackFromEnd(false);
        recyclerView.post(() -> {
            if (isSmooth)
                recyclerView.smoothScrollBy(0, -recyclerView
                        .computeVerticalScrollOffset());
            else
                recyclerView.scrollBy(0, -recyclerView
                        .computeVerticalScrollOffset());
        });
    }

    /**
     * Uses this class's own offset sum rather than RecyclerView's estimate, then converts px to
     * dp.
     */
    public float getScrollOffsetDp() {
        float px = computeScrollOffset();
        return ViewUtils.pxToDp(context, px);
    }

    /**
     * The offset is the sum of getItemPosition() (the row heights that updateHeaderHeight stored)
     * over the items above the first visible one, minus that row's top. An empty list gives 0.
     */
    private int computeScrollOffset() {
        int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
        View firstItemVisible = layoutManager.findViewByPosition(firstItemPosition);
        int scrollOffset = 0;
        for (int i = 0; i < firstItemPosition; i++) {
            scrollOffset += adapter.getItemAt(i).getItemPosition();
        }
        if (firstItemVisible != null)
            scrollOffset -= firstItemVisible.getTop();
        return scrollOffset;
    }

    /**
     * An instant scroll also anchors the layout to the end through stack-from-end; a smooth one
     * clears it. The distance, range minus offset, is more than what remains, and the layout
     * manager stops at the last row.
     */
    public void scrollToBottom(String smooth) {
        final boolean isSmooth = Boolean.parseBoolean(smooth);
        layoutManager.setStackFromEnd(!isSmooth);
        recyclerView.post(() -> {
            if (isSmooth)
                recyclerView.smoothScrollBy(
                        0,
                        recyclerView.computeVerticalScrollRange()
                                - recyclerView
                                .computeVerticalScrollOffset());
            else
                recyclerView.scrollBy(
                        0,
                        recyclerView.computeVerticalScrollRange()
                                - recyclerView
                                .computeVerticalScrollOffset());
        });
    }

    /**
     * Uses RecyclerView's own range estimate, converted from px to dp.
     */
    public float getScrollRangeDp() {
        int range = recyclerView.computeVerticalScrollRange();
        return ViewUtils.pxToDp(context, range);
    }

    /**
     * "toolbar" and "nopadding" both map to TOOLBAR; any other value, including empty or null,
     * maps to PLAIN. The matching default style is applied at once.
     */
    public void setSectionType(String style) {
        this.listStyle = "group".equalsIgnoreCase(style) ? ListSection.SectionType.GROUP
                : "transparent".equalsIgnoreCase(style) ? ListSection.SectionType.TRANSPARENT
                : "toolbar".equalsIgnoreCase(style) || "nopadding".equalsIgnoreCase(style)
                ? ListSection.SectionType.TOOLBAR : ListSection.SectionType.PLAIN;
        applyDefaultStyle();
    }

    public Object getOnScroll() {
        return onScroll;
    }

    /**
     * Unknown ids are ignored.
     */
    public void removeItemById(String id) {
        int index = indexOfId(id);
        if (index >= 0)
            adapter.removeItem(index);
    }

    @Override
    public void jsConstructor() {
        super.jsConstructor();
    }

    /**
     * Compares each item's id by equals; a null id throws NullPointerException as soon as the list
     * has an item.
     */
    public int indexOfId(String id) {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (id.equals(adapter.getItemAt(i).getId())) {
                return i;
            }
        }
        return -1;
    }

    public Object getOnScrollTop() {
        return onScrollTop;
    }

    public Object getOnScrollBottom() {
        return onScrollBottom;
    }

    public ListSection.SectionType getSectionType() {
        return listStyle;
    }

    /**
     * Null until index mode builds the slide bar.
     */
    public String[] getSlideBarLetters() {
        return slideBar == null ? null : slideBar.getLetters();
    }

    public int getMainItemCount() {
        return adapter.getMainItemCount();
    }

    /**
     * Works on a copy, so later changes to the adapter do not reach the returned list. removeAll
     * matches by equals.
     */
    public List<FlexibleItem> getListItems() {
        List<FlexibleItem> allItems = new ArrayList<>(adapter.getCurrentItems());
        allItems.removeAll(adapter.getScrollableHeaders());
        allItems.removeAll(adapter.getScrollableFooters());
        return allItems;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected View createComponentView() {
        clipsToBounds = true;
        rootLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.list_recyclerview, null);
        recyclerView = rootLayout.findViewById(R.id.list_recycler);
        recyclerView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        layoutManager = new SmoothScrollLinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Runs before the onscroll handler, so a handler that asks for the offset sees the
                // current row's height.
                updateHeaderHeight();
                EventDispatcher.invokeEvent(
                        JsRecyclerList.this,
                        "onscroll",
                        onScroll,
                        new Object[]{});
                // The top check comes first, so a list too short to scroll fires only onscrolltop
                // and never onscrollbottom.
                if (!recyclerView.canScrollVertically(-1)) {
                    EventDispatcher.invokeEvent(
                            JsRecyclerList.this,
                            "onscrolltop",
                            onScrollTop,
                            new Object[]{});
                } else if (!recyclerView.canScrollVertically(1)) {
                    EventDispatcher.invokeEvent(
                            JsRecyclerList.this,
                            "onscrollbottom",
                            onScrollBottom,
                            new Object[]{});
                }
            }
        });
        Log.setLevel(10);
        adapter = new ReuseListAdapter(this);
        Logger.i("listAdapter" + adapter);

        // Adapter configuration
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Enables drag by long press or handle, swipe, and sticky headers with elevation 5. The
        // animation limit of Integer.MAX_VALUE leaves item animation uncapped.
        adapter.setLongPressDragEnabled(true)
                .setHandleDragEnabled(true)
                .setSwipeEnabled(true)
                .setStickyHeaderElevation(5)
                .setUnlinkAllItemsOnRemoveHeaders(true)
                .setDisplayHeadersAtStartUp(true)
                .setStickyHeaders(true)
                .setAnimateToLimit(Integer.MAX_VALUE)
                .setAnimationOnForwardScrolling(true)
                .setAnimationOnReverseScrolling(true);
        return rootLayout;
    }

    /**
     * The range covers every adapter position, scrollable headers and footers included in the
     * count.
     */
    public void clearItems() {
        adapter.removeRange(0, adapter.getItemCount(), null);
    }

    /**
     * Order matters: the type comes first so the default style is in place, the index color and
     * size come before the scroll mode that builds the slide bar, and scrollable comes before the
     * scroll mode. The handlers are stored as attribute strings.
     */
    @Override
    public void parseWidgetXmlNode() {
        String style = node.attr("type");
        setSectionType(style);
        setLetters(node.attr("indexLetters"));
        setIndexTextColor(node.attr("indexTextColor"));
        setIndexTextSize(node.attr("indexTextSize"));
        setScrollable(node.attr(("scrollable")));
        setScrollMode(node.attr("scrollbar"));
        setOnScroll(node.attr("onscroll"));
        setOnScrollTop(node.attr("onscrolltop"));
        setOnScrollBottom(node.attr("onscrollbottom"));

    }

    /**
     * An empty or null color falls back to #666666; changing it after the slide bar exists does
     * not recolor the bar.
     */
    public void setIndexTextColor(String indexTextColor) {
        this.indexTextColor = StringUtils.isNotEmpty(indexTextColor) ? indexTextColor : "#666666";
    }

    /**
     * An empty or null size falls back to "12".
     */
    public void setIndexTextSize(String indexTextSize) {
        this.indexTextSize = StringUtils.isNotEmpty(indexTextSize) ? indexTextSize : "12";
    }

    /**
     * A ReuseListItem's handler, text or function, is dispatched when set. Every other item is
     * assumed to be a ClickableWidget header or footer. Returning false leaves the item unselected.
     */
    @Override
    public boolean onItemClick(View view, int position) {
        final Object onclick;
        JsWidget clickedWidget;
        if (adapter.getItemAt(position) instanceof ReuseListItem) {
            ReuseListItem item = ((ReuseListItem) adapter.getItemAt(position));
            clickedWidget = item;
            if (item.getOnclick() != null)
                onclick = item.getOnclick();
            else return false;
        } else {
            // Any non-ReuseListItem at this position is cast to ClickableWidget and throws
            // ClassCastException if it is not one. Its handler is passed on even when null.
            ClickableWidget headerItem = ((ClickableWidget) adapter.getItemAt(position));
            clickedWidget = headerItem;
            onclick = headerItem.getOnclick();
        }
        EventDispatcher.invokeClick(clickedWidget, onclick);
        return false;
    }

    @Override
    public void onItemLongClick(int position) {
        final Object onLongClick;
        JsWidget widget;
        if (adapter.getItemAt(position) instanceof ReuseListItem) {
            ReuseListItem item = ((ReuseListItem) adapter.getItemAt(position));
            widget = item;
            if (item.getOnlongclick() != null)
                onLongClick = item.getOnlongclick();
            else return;
        } else {
            ClickableWidget headerItem = ((ClickableWidget) adapter.getItemAt(position));
            widget = headerItem;
            onLongClick = headerItem.getOnlongclick();
        }
        EventDispatcher.invokeLongClick(widget, onLongClick);
    }

    public HeaderItem getHeader() {
        return header;
    }

    public FooterItem getFooter() {
        return footer;
    }

    public List<Element> getTemplateNodes() {
        return templateNodes;
    }

    @Override
    protected void setComponentStyle(StyleSheet styleSheet) {
        applyDivider(styleSheet);
    }

}
