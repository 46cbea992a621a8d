/*
 * A list row that builds its own nested layouts, styles itself from the ListSection or
 * JsRecyclerList that holds it, and serves as a FlexibleAdapter item whose holder is not recycled.
 * Rows form a tree through parentItem and subItems, while the section keeps every row in one flat
 * list. A row's position, its indent and whether it is last all come from that flat list, and
 * setParent refreshes them each time the section changes. Content widgets go into columns inside
 * innerRow, with the icon before innerRow and the accessory after it in contentRow. A click
 * toggles the accessory, then flips sub-item visibility, then runs the handler and may open href.
 */
package com.telnevel.main.ui;

import res.R;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telnevel.main.javascript.JsComponent;
import com.telnevel.main.javascript.JsListItemCol;
import com.telnevel.main.view.BadgeView;
import com.telnevel.main.view.LinearTouchLayout;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.viewholders.FlexibleViewHolder;

import app.ui.util.ColorUtils;
import app.ui.util.EventDispatcher;
import app.ui.util.ViewUtils;
import app.ui.util.XmlAttributes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class ListItem extends JsComponent implements TitleItemListener, IFlexible {
	/**
	 * Index of this row in its section's flat item list. setParent rewrites it on each
	 * renumbering, and isLast and insertSubItem read it.
	 */
	private int position;
	public void setPositionInSection(int position){
		this.position = position;
	}

	public static class ItemViewHolder extends FlexibleViewHolder {

		public ItemViewHolder(View view, FlexibleAdapter adapter) {
			super(view, adapter);
		}
	}

	/**
	 * 视图附加时调用
	 * @param adapter
	 * @param holder
	 * @param position
	 */
	public void onBind(FlexibleAdapter<IFlexible> adapter, ItemViewHolder holder, int position){

	}

	/**
	 * 视图分离时调用
	 * @param adapter
	 * @param holder
	 * @param position
	 */
	public void onUnbind(FlexibleAdapter<IFlexible> adapter, ItemViewHolder holder, int position){

	}

	/**
	 * 解除绑定的时候调用
	 * @param adapter
	 * @param holder
	 * @param position
	 */
	public void onUnbindHolder(FlexibleAdapter adapter, ItemViewHolder holder, int position){

	}

	private LinearTouchLayout rootView; //根视图
	private LinearLayout contentRow; //最外部的布局，支持margin 和 背景色 和 分割线
	private LinearLayout innerRow; //水平方向的布局，子视图放入这里面
	private View spacer; //占位符，为了底边距残留所置

	/**
	 * Tree link for nested rows, null for a top-level row. The section still holds each row,
	 * nested or not, as a separate entry.
	 */
	private ListItem parentItem = null;
	private List<ListItem> subItems = new ArrayList<>();

	public void onRecycle() {

	}

	public ListItem getParentItem(){
		return this.parentItem;
	}
	/**
	 * A sub-item takes the same container as its parent row. Joining a section this way also
	 * renumbers and restyles that section's rows.
	 */
	public void setParentItem(ListItem item){
		this.parentItem = item;
		setParent(parentItem.getParent());
	}

	public List<ListItem> getSubItems(){
		return this.subItems;
	}

	private int indent;
	/**
	 * This value adds to the padding of rows nested below this one, not to this row's own padding;
	 * see getTotalIndent.
	 */
	public void setIndent(String indent){
		this.indent = ViewUtils.parseIntOrZero(indent);
	}

	/**
	 * Sums the indents of all ancestors but not this row's own. For example, a parent with indent
	 * 15 under a grandparent with indent 10 gives 25, and in a GROUP section this row's left
	 * padding becomes 20 + 25 = 45.
	 */
	private int getTotalIndent(){
		int indent = 0;
		ListItem parent = this.parentItem;
		while (parent != null) {
			indent += parent.getIndent();
			parent = parent.getParentItem();
		}

		return indent;
	}

	public int getIndent(){
		return this.indent;
	}

	/**
	 * True means sub-items are hidden. Rows start collapsed, so sub-items added by addSubItem
	 * begin GONE.
	 */
	private boolean collapsed = true;

	/**
	 * 设置子项目的可见性
	 * @param isCollapsed
	 */
	public void setSubItemsVisible(ListItem item, boolean isCollapsed){
		// GONE takes the row out of the layout entirely, and isHidden then reports true.
		item.getView().setVisibility(isCollapsed ? View.GONE: View.VISIBLE);
		for (ListItem sub:this.getSubItems()) {
			item.setSubItemsVisible(sub, isCollapsed);
		}
	}

	public boolean isCollapsed(){
		return this.collapsed;
	}

	public void setCollapsed(String isCollapsed){
		// A missing or empty attribute keeps the row collapsed. Any text other than true, in any
		// case, means expanded.
		this.collapsed = StringUtils.isEmpty(isCollapsed) ? true : Boolean.parseBoolean(isCollapsed);
	}

	/**
	 * 在当前项目下添加一个子项目
	 * @param item
	 */
	public void addSubItem(ListItem item) {
		if(item != null){
			// The parent is linked first because getTotalIndent and applyStyles need the tree link
			// and the container to compute the padding.
			item.setParentItem(this);
			item.applyStyles();

			// Sub-items of a collapsed row start hidden until toggleSubItems shows them.
			if(this.collapsed) {
				item.getView().setVisibility(View.GONE);
			}

			// Only the tree link is made here. The row reaches a section through insertSubItem, or
			// when its parent is added with addItem or insertItemAt, which walk subItems.
			this.subItems.add(item);
		}
	}

	/**
	 * 在当前项目下面插入一个子项目
	 * @param item
	 */
	public void insertSubItem(ListItem item){
		// Does nothing unless this item is in a ListSection. The item must already be recorded by
		// addSubItem (JsListItem.add calls both), so it goes in after the rows of the sub-items
		// before it, theirs included.
		if(this.getParentSection() != null){
			// Example: a row at position 2 that already had one sub-item and now has the new one
			// has rowCount 3, and the new item's rowCount is 1. The new item therefore goes in at
			// 2 + 3 - 1 = 4, right after the first sub-item at 3.
			this.getParentSection().insertItemAt(item, this.position + rowCount() - item.rowCount());
			item.applyStyles();
		}
	}

	/** The rows this item takes in its section: its own and those of its sub-items. */
	int rowCount(){
		int count = 1;
		for (ListItem sub:subItems) {
			// Recursive: a row with two sub-items, one of which has its own sub-item, counts 4.
			count += sub.rowCount();
		}
		return count;
	}

	@Override
	public boolean shouldNotifyChange(IFlexible newItem) {
		return false;
	}

	@Override
	public void unbindViewHolder(FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position) {
		// The cast relies on holders coming from createViewHolder, which only makes
		// ItemViewHolder.
		this.onUnbindHolder(adapter, (ItemViewHolder)holder, position);
	}

	@Override
	public int getItemViewType() {
		return 0;
	}

	@Override
	public RecyclerView.ViewHolder createViewHolder(View view,FlexibleAdapter adapter) {
		return this.newViewHolder(view, adapter);
	}

	@Override
	public void bindViewHolder(FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
		bindHolder(adapter,(ItemViewHolder) holder, position, payloads);
	}

	/**
	 * Marks the holder non-recyclable. Each ListItem owns the view it built, so RecyclerView does
	 * not hand that view to another item.
	 */
	public void bindHolder(FlexibleAdapter adapter, ItemViewHolder holder, int position, List payloads) {
		//非回收利用的形式
		holder.setIsRecyclable(false);
	}

	@Override
	public int getSpanSize(int spanCount, int position) {
		return 1;
	}

	@Override
	public int getLayoutRes() {
		return 0;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public void setEnabled(boolean b) {

	}

	@Override
	public boolean isHidden() {
		// Reads the view's visibility, so rows hidden by collapsing count as hidden. setHidden has
		// no effect.
		return this.rootView.getVisibility() == View.GONE;
	}

	@Override
	public void setHidden(boolean b) {

	}

	@Override
	public boolean isSelectable() {
		return false;
	}

	@Override
	public void setSelectable(boolean b) {

	}

	@Override
	public boolean isDraggable() {
		return false;
	}

	@Override
	public void setDraggable(boolean b) {

	}

	@Override
	public boolean isSwipeable() {
		return false;
	}

	@Override
	public void setSwipeable(boolean b) {

	}

	public ItemViewHolder newViewHolder(View view, FlexibleAdapter adapter) {
		return new ItemViewHolder(view, adapter);
	}

	/**
	 * 返回所在的组
	 * @return
	 */
	public ListSection getParentSection(){
		// Returns null both when there is no parent and when the parent is a JsRecyclerList;
		// getParentGroup covers the second case.
		if(this.parent instanceof ListSection){
			return (ListSection)this.parent;
		} else {
			return null;
		}
	}

	public JsRecyclerList getParentGroup(){
		if(this.parent instanceof JsRecyclerList){
			return (JsRecyclerList)this.parent;
		} else {
			return null;
		}
	}

	/**
	 * 设置父级别
	 * @param component
	 */
	@Override
	public void setParent(StyledWidget component){
		// Callers add the row to the section list before calling this, so the loop includes it.
		// Each row gets its fresh index and restyles, because the last row's divider depends on
		// the row count.
		super.setParent(component);

		if(getParentSection() != null){
			for(int i = 0; i < getParentSection().getItems().size();i++){
				ListItem item = getParentSection().getItems().get(i);
				item.setPositionInSection(i);
				item.applyStyles();
			}
		}
	}

	@Override
	public void jsConstructor() {
		super.jsConstructor();
	}

	@Override
	public void parseWidgetXmlNode() {
		// The icon is read before the badge because setBadge only attaches to an existing icon
		// view.
		this.setHref(XmlAttributes.getAttribute(this.node, "href"));
		this.setTarget(XmlAttributes.getAttribute(this.node, "target"));
		this.setIcon(XmlAttributes.getAttribute(this.node, "icon"));
		this.setBadge(XmlAttributes.getAttribute(this.node, "badge"));
		this.setChecked(XmlAttributes.getAttribute(this.node, "checked"));
		this.setAccessoryType(XmlAttributes.getAttribute(this.node, "accessory"));
		this.setCollapsed(XmlAttributes.getAttribute(this.node, "collapsed"));
		this.setIndent(XmlAttributes.getAttribute(this.node, "indent"));
	}

	/**
	 * Builds a default style string from the container's type, then lets the section's divider
	 * values override it and copies the result onto the view. For a non-last row with no indent in
	 * a GROUP section without its own divider values, the result is padding:10 10 10
	 * 20;divider-border:1px #D9D9D9;divider-margin-left:20;background:null,#D9D9D9;.
	 */
	public void applyStyles(){
		if(getParentSection() != null) {
			ListSection section = getParentSection();
			StyleSheet groupStyle = section.getStyle();

			// The last row gets an empty string here, so it has no divider-border entry.
			String dividerBorder = isLast() ? "" : styleValueOr(groupStyle,"divider-border", "1px #D9D9D9");
			// This becomes the second background colour. The literal text null is written when
			// dividers are hidden.
			String dividerColor = isDividerVisible() ? "#D9D9D9" : "null";

			if (ListSection.SectionType.GROUP.equals(section.getType())){
				String dividerMarginLeft = isLast() ? "" : styleValueOr(groupStyle,"divider-margin-left", "20");
				setDefaultStyle("padding:10 10 10 " + (20+this.getTotalIndent()) + ";" + dividerBorder + ";" + dividerMarginLeft + ";background:null," + dividerColor + ";");
			}else if (ListSection.SectionType.PLAIN.equals(section.getType())){
				setDefaultStyle("padding:10 10 10 " + (10 + this.getTotalIndent()) + ";" + dividerBorder + ";background:null," + dividerColor + ";");
			}else if (ListSection.SectionType.TRANSPARENT.equals(section.getType())){
				setDefaultStyle("padding:10 10 10 " + (10 + this.getTotalIndent()) + ";" );
			} else if(ListSection.SectionType.TOOLBAR.equals(section.getType())){
				setDefaultStyle("padding:0 0 0 " + (this.getTotalIndent()) + ";" );
			}

			if (!isLast()) {
				//不是最后一项，应用项目的divider属性
				setCssIfPresent(groupStyle,"divider-border");
				setCssIfPresent(groupStyle,"divider-margin-left");
				setCssIfPresent(groupStyle,"divider-margin-right");
			}
		}

		// Items directly under a JsRecyclerList use its section type and get no indent.
		if(getParentGroup() != null){
		    String dividerColor = isDividerVisible() ? "#D9D9D9" : "null";
			JsRecyclerList group = getParentGroup();

			if(ListSection.SectionType.GROUP.equals(group.getSectionType())){
				setDefaultStyle("padding:10 10 10 20;background:null,"+dividerColor+";");
			}else if(ListSection.SectionType.PLAIN.equals(group.getSectionType())){
				setDefaultStyle("padding:10 10 10 10;background:null,"+dividerColor+";");
			}else if(ListSection.SectionType.TRANSPARENT.equals(group.getSectionType())){
				setDefaultStyle("padding:10 10 10 10;");
			} else if(ListSection.SectionType.TOOLBAR.equals(group.getSectionType())){
				setDefaultStyle("padding:0 0 0 0;");
			}
		}

		//拷贝样式过来
		setWidgetStyle(this.style);
	}

	/**
	 * Returns a ready name:value pair, taking the section's value when it is non-empty and the
	 * fallback otherwise. For example, divider-margin-left with no section value gives
	 * divider-margin-left:20.
	 */
	private String styleValueOr(StyleSheet style, String name, String defaultVal) {
		if (style != null && StringUtils.isNotEmpty(style.getValue(name))) {
			return name + ":" + style.getValue(name);
		}else{
			return name + ":" + defaultVal;
		}
	}

	/**
	 * indicator 指示图标
	 * button 有箭头 + 按钮背景
	 * checkmark 右侧选中状态在所在组里面不唯一
	 * radiomark 右侧选中状态在所在组里面唯一
	 * default（空） 无
	 *
	 */
	public enum AccessoryType {
		INDICATOR("indicator"),
		BUTTON("button"),
		CHECKMARK("checkmark"),
		RADIOMARK("radiomark");

		private String label;
		private AccessoryType(String label){
			this.label = label;
		}

		@Override
		public String toString(){
			return this.label;
		}
	}

	private AccessoryType accessoryType;
	/**
	 * Builds a fresh accessory view for a known name. CHECKMARK and RADIOMARK both get a CheckBox
	 * and differ only in toggleAccessory and setChecked.
	 */
	public void setAccessoryType(String accessoryType){
		if(StringUtils.isNotEmpty(accessoryType)){
			View view = null;

			if(AccessoryType.INDICATOR.toString().equalsIgnoreCase(accessoryType)){
				this.accessoryType = AccessoryType.INDICATOR;
				ImageView image = new ImageView(context);
				image.setImageResource(R.drawable.imag_list_item_indicator);
				view = image;
			}else if(AccessoryType.BUTTON.toString().equalsIgnoreCase(accessoryType)){
				this.accessoryType = AccessoryType.BUTTON;
				Button btn = new Button(context);
				btn.setBackgroundResource(R.drawable.imag_list_item_btn_arrow);
				view = btn;
			}else if(AccessoryType.CHECKMARK.toString().equalsIgnoreCase(accessoryType)){
				this.accessoryType = AccessoryType.CHECKMARK;
				CheckBox box = new CheckBox(context);
				view = box;
			}else if(AccessoryType.RADIOMARK.toString().equalsIgnoreCase(accessoryType)){
				this.accessoryType = AccessoryType.RADIOMARK;
				CheckBox box = new CheckBox(context);
				view = box;
			}

			// An unknown name leaves the accessory as it is. A new one replaces the old view.
			if(view != null){
				if(this.accessoryView != null){
					contentRow.removeView(this.accessoryView);
				}
				this.accessoryView = view;
				// Weight 0 keeps the accessory at its own width while innerRow, with weight 1,
				// takes the rest. Added last, the accessory sits at the right end.
				this.accessoryView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,0));
				ViewUtils.setViewMargins(accessoryView,ViewUtils.dpToPxInt(context, 5),0, 0, 0);
				contentRow.addView(this.accessoryView);
			}
		}
	}

	//由item的点击来切换checkbox的状态，其他accessory根据情况进行自定义
	private void toggleAccessory(){
		// RADIOMARK unchecks every item in the section that has a CheckBox accessory. Items with
		// another accessory or none are left alone.
		if(AccessoryType.CHECKMARK.equals(accessoryType)){
			((CheckBox)accessoryView).toggle();
		} else if(AccessoryType.RADIOMARK.equals(accessoryType)){
			//设置所有的为false
			if(this.getParentSection() != null){
				for(ListItem item:this.getParentSection().getItems()){
					if(item.getAccessoryView() instanceof CheckBox){
						((CheckBox)item.getAccessoryView()).setChecked(false);
					}
				}
			}
			((CheckBox)accessoryView).setChecked(true);
		}
	}

	/**
	 * A row without sub-items keeps its flag unchanged. Otherwise the flag flips and each direct
	 * sub-item is passed to setSubItemsVisible with the new value.
	 */
	private void toggleSubItems() {
		if(subItems.size() > 0) {
			this.collapsed = !this.collapsed;

			for (ListItem item : subItems) {
				item.setSubItemsVisible(item, this.collapsed);
			}
		}
	}

	/**
	 * 在group里面时不设置点击监听
	 * @param onclick
	 */
	@Override
	public void setOnclick(final Object onclick){
		this.onclick = onclick;

		// Under a JsRecyclerList, onclick is stored but no listener is attached here.
		if(isUnderGroup()){
			return;
		}

		// The listener is on the root view, so a tap anywhere on the row runs onItemClick.
		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onItemClick();
			}
		});
	}

	private String icon;
	private ImageView iconView;

	/**
	 * Trimmed first. A blank name clears the image but keeps the ImageView, so later calls reuse
	 * it.
	 */
	public void setIcon(String name){
		this.icon = StringUtils.trim(name);
		if(StringUtils.isNotEmpty(this.icon)){

			if(iconView == null) {
				iconView = new ImageView(context);
				iconView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				ViewUtils.setViewMargins(iconView, 0, 0, ViewUtils.dpToPxInt(context, 10), 0);
				// Index 0 puts the icon before innerRow, and the 10dp right margin separates it
				// from the columns.
				contentRow.addView(iconView, 0);
			}

			// The drawable arrives through a callback and goes into whatever iconView holds when
			// the callback runs.
			ViewUtils.loadImage(context, icon, new ViewUtils.LoadCallback() {
				@Override
				public void onLoad(Drawable drawable) {
					iconView.setImageDrawable(drawable);
				}
			});
		}else{
			if(iconView != null){
				iconView.setImageDrawable(null);
			}
		}
	}

	public String getIcon(){
		return this.icon;
	}

	private String badge;
	private BadgeView badgeView;

	@Override
	public void setBadge(String badge) {
		//图标为空，不允许设置bages
		this.badge = badge;

		// Each non-empty badge creates a new BadgeView on the icon. The value dot draws a 9dp red
		// circle with no text, and any other value is shown as text. An empty badge, or one set
		// with no icon, only hides the last BadgeView.
		if(StringUtils.isNotEmpty(badge) && iconView != null){
			badgeView = new BadgeView(context);
			badgeView.setVisibility(View.INVISIBLE);
			badgeView.setTextSize(11f);
			badgeView.setBadgeMargins(0,0,0,0);

			if("dot".equals(badge)) {
				badgeView.setText("");
				badgeView.setRoundBackground(11, Color.parseColor("#d3321b"));
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewUtils.dpToPxInt(context, 9),ViewUtils.dpToPxInt(context, 9));
				badgeView.setLayoutParams(lp);
			}else{
				badgeView.setText(badge);
			}

			badgeView.attachTo(iconView);
			badgeView.setVisibility(View.VISIBLE);

		}else{
			if(badgeView != null) {
				badgeView.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public String getBadge(){
		return this.badge;
	}

	@Override
	public String getBubbleText(int index) {
		return null;
	}

	private String target;

	public void setTarget(String target){
		this.target = target;
	}

	public String getTarget(){
		return  this.target;
	}

	private String href;

	public void setHref(String url){
		this.href = url;
	}

	public String getHref(){
		return this.href;
	}

	private Map<String, StyledWidget> extras = new HashMap<>();

	public Map<String, StyledWidget> getExtras(){
		return this.extras;
	}

	public void putExtra(String key,StyledWidget widget){
		extras.put(key, widget);
	}

	public boolean isUnderGroup(){
		return (this.parent instanceof JsRecyclerList);
	}

	/**
	 * The accessory and sub-item visibility change before the handler runs, so the handler already
	 * sees the new checked state.
	 */
	public void onItemClick(){
		this.toggleAccessory();
		this.toggleSubItems();

		// Navigation happens only when the handler call returns true and href is non-empty. The
		// target _self opens in place through openUrl, and any other or missing target opens a new
		// page.
		if(EventDispatcher.invokeHandler(this,this.onclick) && StringUtils.isNotEmpty(this.href)){
			if("_self".equalsIgnoreCase(this.target)){
				this.page.openUrl(this.href, true);
			} else {
				//默认为_blank
				this.page.openPage(this.href);
			}
		}
	}

	private List<ListColumn> columns = new ArrayList<>();

	public List<ListColumn> getColumns(){
		return this.columns;
	}

	public void addColumn(ListColumn col){
		if (col != null) {
			columns.add(col);
			col.setParent(this);
			ViewUtils.addChildView(this.innerRow, col);
		}
	}

	@Override
	public void onAddStart(StyledWidget widget) {
		if(widget != null) {
			// The first widget added creates a default ListItemCol column. Every widget added
			// through these paths goes into column 0, and removeWidget looks only there.
			if (this.columns.size() == 0) {
				ListColumn createdCol = (ListColumn) EventDispatcher.createComponent(page, "ListItemCol", JsListItemCol.class);
				addColumn(createdCol);
			}

			columns.get(0).addWidget(widget);
		}
	}

	@Override
	public void  onAddEnd(StyledWidget widget){

	}

	public void addChild(StyledWidget widget) {
		onAddStart(widget);
	}

	public void addWidget(StyledWidget widget) {
		onAddStart(widget);
	}

	public void removeWidget(StyledWidget widget) {
		if (this.columns.size() > 0) {
			columns.get(0).removeWidget(widget);
		}
	}

	//把样式应用到各列
	public void applyContentStyle(){
		// Column layout is applied before column styles. With no style, nothing is done.
		if(this.style != null){
			ColorUtils.applyColumnLayout(this.innerRow, columns, this.style);
            ColorUtils.applyColumnStyles(columns, this.style);
		}
	}

	/**
	 * Copies one section value onto this row's defaults only when the section sets it; otherwise
	 * the type-based default from applyStyles stays.
	 */
	private void setCssIfPresent(StyleSheet groupStyle, String key){
		String val = groupStyle.getValue(key);
		if(StringUtils.isNotEmpty(val)){
			setDefaultCss(key, val);
		}
	}

	private View accessoryView;

	public View getAccessoryView(){
		return this.accessoryView;
	}

	/**
	 * Only the position name accessory, in any case, is handled. The widget's view replaces the
	 * current accessory with the same layout setAccessoryType uses, and accessoryType is not
	 * changed.
	 */
	public void setAccessory(StyledWidget widget, String pos) {
		if("accessory".equalsIgnoreCase(pos)) {
			if(this.accessoryView != null) {
				contentRow.removeView(this.accessoryView);
			}

			this.accessoryView = widget.getView();
			this.accessoryView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0));
			ViewUtils.setViewMargins(accessoryView, ViewUtils.dpToPxInt(context, 5), 0, 0, 0);
			contentRow.addView(this.accessoryView);
		}
	}

	/**
	 * Returns false for rows without a CheckBox accessory type.
	 */
	public boolean isChecked(){
		if(AccessoryType.CHECKMARK.equals(accessoryType) || AccessoryType.RADIOMARK.equals(accessoryType)){
			return ((CheckBox)accessoryView).isChecked();
		}

		return false;
	}

	public void setChecked(String value){
		// parseBoolean gives true only for the text true in any case, so null or any other text
		// unchecks. With RADIOMARK every CheckBox in the section is cleared first, so setting true
		// leaves this the only checked row.
		boolean checked = Boolean.parseBoolean(value);
		if(AccessoryType.CHECKMARK.equals(accessoryType) || AccessoryType.RADIOMARK.equals(accessoryType)){
			//设置所有的为false
			if (AccessoryType.RADIOMARK.equals(accessoryType)) {
				if (this.getParentSection() != null) {
					for (ListItem item : this.getParentSection().getItems()) {
						if (item.getAccessoryView() instanceof CheckBox) {
							((CheckBox) item.getAccessoryView()).setChecked(false);
						}
					}
				}
			}
			((CheckBox)accessoryView).setChecked(checked);
		}
	}

	/**
	 * While true, applyStyles and setBackgroundStyle add #D9D9D9 as a second background colour.
	 */
	private boolean dividerVisible = true;

	public boolean isDividerVisible(){
		return dividerVisible;
	}

	public void setDividerVisible(String visible){
		// An empty or missing value means visible.
		dividerVisible = StringUtils.isEmpty(visible) ? true : Boolean.parseBoolean(visible);
	}

	@Override
	protected void setBackgroundStyle(StyleSheet style) {
		if(this.isDividerVisible()){
			//追加底部的边线颜色
			String value = style.getValue("background");
			// A single colour such as #FFFFFF becomes #FFFFFF,#D9D9D9. A value that already has a
			// comma is kept as given.
			if(StringUtils.isNotEmpty(value) && !value.contains(",")){
				style.setValue("background", value + ",#D9D9D9");
			}
		}
		// Background and its extras go on contentRow; the spacer gets its own in
		// setComponentStyle.
		ColorUtils.applyBackgroundStyle(this, contentRow, style);
		ColorUtils.applyBackgroundExtras(contentRow, style);
	}

	@Override
	protected void setComponentStyle(StyleSheet style) {
		ColorUtils.applyComponentStyle(this.contentRow, style);
		// The spacer is styled only outside a JsRecyclerList.
		if (!this.isUnderGroup()) {
			ColorUtils.applySpacerStyle(this.spacer, style);
			ColorUtils.applySpacerBackground(this.spacer, style);
		}

		// Ends by restyling the columns, so column layout follows each new item style.
		applyContentStyle();
	}

	@Override
	protected void setMarginStyle(StyleSheet style){
		ColorUtils.applyMarginStyle(this.contentRow, style);
	}

	@Override
	protected View createComponentView() {
		// rootView is vertical and holds contentRow above a spacer; contentRow is horizontal and
		// holds innerRow, with the icon later put in front of it and the accessory after it. The
		// setters above add into contentRow and innerRow, so they rely on this method having run.
		rootView = new LinearTouchLayout(context);
		rootView.setComponent(this);
		rootView.setClipChildren(false);
		rootView.setClipToPadding(false);
		rootView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		rootView.setGravity(Gravity.LEFT);
		rootView.setOrientation(LinearLayout.VERTICAL);
		rootView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

		contentRow = new LinearLayout(context);
		contentRow.setClipChildren(false);
		contentRow.setClipToPadding(false);
		contentRow.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		contentRow.setOrientation(LinearLayout.HORIZONTAL);
		contentRow.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,1f));

		innerRow = new LinearLayout(context);
		innerRow.setClipChildren(false);
		innerRow.setClipToPadding(false);
		innerRow.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		innerRow.setOrientation(LinearLayout.HORIZONTAL);
		// innerRow has weight 1, so it fills the width of contentRow that the icon and accessory
		// leave.
		innerRow.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,1f));

		contentRow.addView(innerRow);

		rootView.addView(contentRow);

		spacer = new View(context);
		// The spacer starts at zero height.
		spacer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		rootView.addView(spacer);

		return rootView;
	}

	@Override
	public void onViewAttached(FlexibleAdapter adapter,RecyclerView.ViewHolder holder, int position) {
		this.onBind(adapter,(ItemViewHolder) holder, position);
	}

	@Override
	public void onViewDetached(FlexibleAdapter adapter,RecyclerView.ViewHolder holder, int position) {
		this.onUnbind(adapter, (ItemViewHolder) holder, position);
	}

	public boolean isLast(){
		// Compares the stored position with the section's count. The parent section must be
		// non-null, and the positions must be up to date from the last setParent renumbering.
		return position == getParentSection().getItemCount() - 1;
	}

}
