/*
 * A vertical container of list rows that keeps its items in the same order as the child views of
 * container, so an index names the same row in both. Rows are stored flat: adding or inserting a
 * row also places its sub-items right after it, depth first. Adding sets the row's parent, which
 * renumbers and restyles the rows, then inserts the row's view. The section type sets default CSS
 * here and picks the padding in each row's applyStyles. loadItemsAt builds rows from list markup
 * and inserts them at a row position.
 */
package com.telnevel.main.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.telnevel.main.javascript.JsComponent;
import com.telnevel.main.view.LinearTouchLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.markup.ListItemTagParser;
import app.ui.util.ColorUtils;
import app.ui.util.ViewUtils;
import app.ui.util.XmlAttributes;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ListSection extends JsComponent {
    public enum SectionType {
        PLAIN("plain"),
        GROUP("group"),
        TRANSPARENT("transparent"),
        TOOLBAR("toolbar");
        private String label;
        private SectionType(String label){
            this.label = label;
        }

        @Override
        public String toString(){
            return this.label;
        }
    }

    private LinearTouchLayout container;
    /**
     * Flat, ordered rows. Index i matches child i of container and the position stored in that
     * row.
     */
    private List<ListItem> items = new ArrayList<>();

    /**
     * 返回Item的个数
     * @return
     */
    public int getItemCount(){
        return items.size();
    }

    /**
     * 移除指定索引位置的Item
     * @param index
     */
    public void removeItemAt(int index){
        // An out-of-range index is ignored.
        if(index>=0 && index < items.size()){
            ListItem item = items.get(index);
            // Unlinking first means setParent finds no section for the removed row.
            item.setParent(null);
            items.remove(index);
            ViewUtils.removeChildAt(container, index);
        }
    }

    /**
     * 后面追加
     * @param item
     */
    public void addItem(ListItem item){
        // The row is in items before setParent runs, so the renumbering includes it, and the
        // previous last row is restyled as no longer last.
        items.add(item);
        item.setParent(this);
        item.applyStyles();
        ViewUtils.addChildView(container, item);

        // Sub-items follow recursively: A with sub-items B, which has C, and D is stored A, B, C,
        // D.
        for (ListItem sub:item.getSubItems()) {
            addItem(sub);
        }
    }

    /**
     * 插入到指定位置
     * @param item
     * @param index
     */
    public void insertItemAt(ListItem item, int index){
        // An index equal to the size appends.
        if(index>= 0 && index <= items.size()){
            items.add(index, item);
            item.setParent(this);
            item.applyStyles();
            ViewUtils.addChildViewAt(container, item, index);

            // Sub-items go directly below the inserted item, in order, each after the rows of the
            // ones before it. For example, an item at 2 with two sub-items puts them at 3 and 4, or
            // at 3 and 5 when the first has a sub-item of its own.
            int i = index + 1;
            for (ListItem sub:item.getSubItems()) {
                insertItemAt(sub, i);
                i += sub.rowCount();
            }
        }
    }

    /**
     * 在前面插入
     * @param item
     */
    public void prependItem(ListItem item){
        insertItemAt(item,0);
    }

    /**
     * 移除指定的项目，需要充分保证item在本group中
     * @param item
     */
    public void removeItem(ListItem item){
        // Only this row is removed; its sub-items stay in the list.
        items.remove(item);
        item.setParent(null);
        ViewUtils.removeChildView(container, item);
    }

    /**
     * 返回项目列表
     * @return
     */
    public List<ListItem> getItems(){
        return items;
    }

    /**
     * 清空所有的Item
     */
    public void clearItems(){
        // Removing through the iterator lets the loop change the list while walking it.
        Iterator<ListItem> it = items.iterator();
        while (it.hasNext()){
            ListItem item = it.next();
            item.setParent(null);
            ViewUtils.removeChildView(container, item);
            it.remove();
        }
    }

    @Override
    public void jsConstructor() {
        super.jsConstructor();
    }

    /**
     * 后续追加Item
     * @param xml
     */
    public void appendItems(String xml){
        this.loadItemsAt(xml,items.size());
    }

    /**
     * 前面追加Item
     * @param xml
     */
    public void prependItems(String xml){
        this.loadItemsAt(xml,0);
    }

    /**
     * 插入Item
     * @param xml  item列表
     * @param position 插入位置
     */
    public void loadItemsAt(String xml, int position) {
        // Expects a list element whose more attribute is stored and whose direct item children
        // become rows.
        Element doc = XmlAttributes.parseXml(xml);
        // selectFirst returns null when there is no <list> element, and then nothing is loaded.
        Element root = doc.selectFirst("list");
        if (root == null) {
            return;
        }

        setMore(root.attr("more"));

        Elements elements = root.select(">item");
        for(int i = 0; i < elements.size(); ++i) {
            Element element = elements.get(i);
            // Each item is built in its own try. A failing item is logged and skipped, and
            // position only advances on success, past the item and its sub-items.
            try {
                ListItemTagParser parser = new ListItemTagParser();
                ListItem item = (ListItem) parser.build(page, this, element);
                insertItemAt(item, position);
                // Advancing by rowCount keeps the next item after this one's sub-items. Starting
                // at 0, an item with two sub-items fills 0 to 2, so the next item goes to 3.
                position += item.rowCount();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private SectionType type = SectionType.PLAIN;
    public SectionType getType(){
        return this.type;
    }
    public void setType(String typeName){
        // Matching ignores case. nopadding also means TOOLBAR, and anything else, null included,
        // falls back to PLAIN.
        if(SectionType.GROUP.toString().equalsIgnoreCase(typeName)){
            this.type = SectionType.GROUP;
        } else if(SectionType.TRANSPARENT.toString().equalsIgnoreCase(typeName)){
            this.type = SectionType.TRANSPARENT;
        } else if(SectionType.TOOLBAR.toString().equalsIgnoreCase(typeName) || "nopadding".equalsIgnoreCase(typeName)){
            this.type = SectionType.TOOLBAR;
        } else {
            this.type = SectionType.PLAIN; //默认普通的类型
        }

        // The default CSS follows the type at once; rows already present are not restyled here.
        applyTypeStyle();
    }

    private void applyTypeStyle(){
        String css = null;

        if(SectionType.GROUP.equals(getType())){
            // ListItem.applyStyles reads divider-border from this style for each non-last row.
            css = "background:#FFFFFF; margin:10 0; divider-border:1px #D9D9D9";
        } else if(SectionType.PLAIN.equals(getType())){
            css = "background:#FFFFFF; border-top:1px #D9D9D9; border-bottom:1px #D9D9D9; divider-border:1px #D9D9D9";
        } else if(SectionType.TRANSPARENT.equals(getType()) || SectionType.TOOLBAR.equals(getType())){
            // Both borderless types get a zero divider border.
            css = "divider-border:0";
        }

        if(css != null){
            setDefaultStyle(css);
        }
    }

    private String more;
    public void setMore(String more){
        this.more = more;
    }

    public String getMore(){
        return this.more;
    }

    @Override
    protected void setComponentStyle(StyleSheet style) {
        ColorUtils.applyComponentStyle(container, style);
    }

    @Override
    protected View createComponentView() {
        // Rows are stacked vertically, and clipping is off so row views may draw past the
        // container's bounds.
        container = new LinearTouchLayout(context);
        container.setComponent(this);
        container.setClipChildren(false);
		container.setClipToPadding(false);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return container;
    }
}
