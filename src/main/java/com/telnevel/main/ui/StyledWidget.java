/*
 * Base class for page widgets that are built from jsoup XML elements and styled from the page's
 * CSS stylesheet. parseXmlNode reads the element's attributes and registers the widget with its
 * page, form, radio group or list item. It then builds a StyleSheet from stylesheet rules whose
 * simple tag, id or class selector matches this widget, merges the inline style on top, and hands
 * the result to the subclass hook setWidgetStyle. Every later style change first copies the
 * current style into prevStyle, then reapplies the whole sheet through that hook. The rest exposes
 * view geometry in dp and applies translation, scale, 2D rotation and Camera-based 3D rotation and
 * skew around a pivot taken from the transform-origin fractions.
 */
package com.telnevel.main.ui;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.telnevel.main.javascript.JsAnimator;
import com.steadystate.css.dom.CSSStyleRuleImpl;
import com.steadystate.css.dom.CSSValueImpl;
import com.steadystate.css.format.CSSFormat;
import com.steadystate.css.parser.selectors.ClassConditionImpl;
import com.steadystate.css.parser.selectors.ConditionalSelectorImpl;
import com.steadystate.css.parser.selectors.ElementSelectorImpl;
import com.steadystate.css.parser.selectors.IdConditionImpl;

import org.mozilla.javascript.NativeObject;

import app.ui.util.XmlAttributes;
import app.ui.util.ColorUtils;
import app.ui.util.ViewUtils;
import app.ui.util.EventDispatcher;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.commons.lang3.StringUtils;
import org.jsoup.nodes.Element;
import org.w3c.css.sac.Condition;
import org.w3c.css.sac.Selector;
import org.w3c.css.sac.SelectorList;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSRuleList;
import org.w3c.dom.css.CSSStyleDeclaration;
import org.w3c.dom.css.CSSStyleSheet;

/**
 * Subclasses supply the Android view through getView and apply styles in setWidgetStyle; most
 * view-based getters return 0 or false until that view exists.
 */
public abstract class StyledWidget extends PageComponent implements ViewProvider  {
	protected Element node;
	protected StyledWidget parent;
	/**
	 * reusekey is only assigned when an ancestor ListItem exists, so it stays null for widgets
	 * outside list items.
	 */
	protected String id, tag, name, className, role, reusekey;
	protected int zIndex;
	protected FormWidget form;
	protected StyleSheet style;
	protected ReuseListItem reuseItem;
	protected boolean clipsToBounds;
	//animation
	private StyleSheet prevStyle;
	/**
	 * Created lazily on the first animate call while a view exists, then reused for every later
	 * animation of this widget.
	 */
	private Animator animator;
	/**
	 * rotationX and rotationY cache the last degrees given to the string setters, because those
	 * rotations go into an animation matrix rather than the view's own rotation properties; scale
	 * caches the last value passed to setScale.
	 */
	private float rotationX, rotationY,scale;
	
	/**
	 * Pivot position as a fraction of the view's size, so 0.5 means the centre; with a 200px wide
	 * view, 0.5 gives pivotX 100.
	 */
	private float transformOriginX = 0.5f, transformOriginY=0.5f;
	
	public StyledWidget(ImagPage page) {
		super(page);
	}
	public StyledWidget() {}
	
	/**
	 * css value parsing
	 */
	private void addStyleValue(StyleSheet newStyle,CSSStyleRuleImpl rule){
	    // Copies every declaration of one matched rule into newStyle, rendering colours as hex
	    // text through CSSFormat.
	    CSSStyleDeclaration declaration=rule.getStyle();
    	for(int j=0;j<declaration.getLength();j++){
    		String k=declaration.item(j);
    		String v=((CSSValueImpl) declaration.getPropertyCSSValue(k)).getCssText(new CSSFormat().setRgbAsHex(true));
    		/* fix for css parser error */
			v=v.replace("＊", "*").replace("。png", ".png").replace("。jpg", ".jpg").replace("。gif", ".gif").replace("。svg", ".svg");
			// put overwrites an existing key, so when several matching rules set the same
			// property, the rule that comes later in the stylesheet wins.
			newStyle.put(k, v);
    	}		
	}
	/**
	 * Walks up the parent chain recursively and returns the nearest ancestor that is a ListItem,
	 * never the widget itself; returns null once the root is passed.
	 */
	private ListItem getListItem(StyledWidget widget){
		StyledWidget p=widget.getParent();
		if(p!=null){
			if(p instanceof ListItem)return (ListItem)p;
			else return getListItem(p);
		}
		return null;
	}
	/**
	 * Collects declarations from rules whose selector is a bare element name, a bare #id or a bare
	 * .class condition; other selector forms are skipped. Returns null when the page has no
	 * stylesheet or nothing matched, so setStyle can fall back to the inline style alone.
	 */
	private StyleSheet getWidgetStyle(){
        CSSStyleSheet stylesheet= page.getStyleSheet();                        
        if(stylesheet==null)return null;
        
        StyleSheet newStyle=new StyleSheet();
        
        CSSRuleList ruleList = stylesheet.getCssRules();
        for (int i = 0; i < ruleList.getLength(); i++) {
            CSSRule rule = ruleList.item(i);
            if (rule instanceof CSSStyleRuleImpl) {
                CSSStyleRuleImpl cssStyleRule = (CSSStyleRuleImpl) rule;
                SelectorList selectorList = cssStyleRule.getSelectors();
                for (int j = 0; j < selectorList.getLength(); j++) {
                    Selector sel = selectorList.item(j);
                    if (sel instanceof ElementSelectorImpl) {
                        ElementSelectorImpl elSel = (ElementSelectorImpl) sel;
                        // Tag names compare case-insensitively, so a "Button" element matches a
                        // "button" rule.
                        if (StringUtils.isNotEmpty(tag) && tag.equalsIgnoreCase(elSel.getLocalName())) {                        	
                        	addStyleValue(newStyle,cssStyleRule);
                        }
                    } else if (sel instanceof ConditionalSelectorImpl) {
                        ConditionalSelectorImpl condSel = (ConditionalSelectorImpl) sel;
                        Condition cond = condSel.getCondition();
                        if (cond instanceof IdConditionImpl) {
                            IdConditionImpl idCond = (IdConditionImpl) cond;
                            // Ids compare exactly, unlike tags and class names.
                            if (StringUtils.isNotEmpty(id) && id.equals(idCond.getValue())) {
                            	addStyleValue(newStyle,cssStyleRule);
                            }
                        } else if (cond instanceof ClassConditionImpl) {
                            ClassConditionImpl clsCond = (ClassConditionImpl) cond;
                            // The class attribute may hold several space-separated names, so
                            // membership is tested word by word.
                            if (StringUtils.isNotEmpty(className) && hasClassCondition(className,clsCond.getValue())) {
                            	addStyleValue(newStyle,cssStyleRule);
                            }
                        }
                    }                    
                }
            }
        }
        // An empty result is reported as null rather than as an empty sheet.
        if(newStyle.entrySet().size()==0)return null;
        
    	return newStyle;
	}
	/**
	 * Matches when the whole trimmed attribute equals the class name, or when any
	 * whitespace-separated word does, ignoring case; for "btn primary" and "PRIMARY" the second
	 * token matches and true is returned.
	 */
	private boolean hasClassCondition(String attribute,String className){
		// Use the string tokenizer to pull out the individual words within the class attribute
		
		if(attribute.trim().equalsIgnoreCase(className))return true;
		
		StringTokenizer classTokenizer = new StringTokenizer(attribute);
		
		// Step through all the words in the class attribute
		while (classTokenizer.hasMoreTokens()) {
			// Fetch the next class name in the attribute list
			String current = classTokenizer.nextToken().trim();
			
			// Does this match the class name that we're looking for
			if (current.equalsIgnoreCase(className)) {return true;}
		}
		return false;	
	}
	/**
	 * Keeps the list free of duplicates, then re-runs the z-order pass so the relatively
	 * positioned children are drawn in list order.
	 */
	public void addRelativeComponent(ClickableWidget view) {
		if(!relativeComponents.contains(view))relativeComponents.add(view);
		sortPositionComponents();
	}
	/**
	 * Returns null when no view exists and no animator was made earlier; otherwise the same
	 * animator instance is reused.
	 */
	public Animator animate(NativeObject options) {
		if(getView()!=null){
			if(animator==null)animator=EventDispatcher.newObject(page, "Animator", JsAnimator.class);			
			animator.animate(this, options);
		}
		return animator;
	}
	public void bringToFront() {
		View bringView=getView();
		// A RefreshScrollContainer is wrapped in a refresh layout, so that outer layout is raised
		// instead of the inner view.
		if(this instanceof RefreshScrollContainer)bringView=((RefreshScrollContainer)this).getRefreshLayout();
        if (bringView != null) {
        	bringView.bringToFront();
        }

	}

	/**
	 * Returns 0 before the view exists, which callers cannot tell apart from a fully transparent
	 * view.
	 */
	public float getAlpha() {
		float alpha=0;
		if(getView()!=null)alpha=getView().getAlpha();
		return alpha;
	}
	public float getCenterX(){
		float centerX=0;
		if(getView()!=null){
			// Centre in dp, for example x 10 and width 100 give 60.
			centerX=getX() + getWidth()/ 2;
		}
		return centerX;
	}
	public float getCenterY(){
		float centerY=0;
		if(getView()!=null){
			centerY=getY() + getHeight()/2;
		}
		return centerY;
	}
	public String getClassNameString() {
		return className;
	}
	public boolean getClipsToBounds(){
		return clipsToBounds;
	}
	public String getCss(String name){
		if(style==null)return null;
		return style.get(name);
	}
	public FormWidget getForm(){
		return form;
	}
	public float getHeight() {
		float height = 0;
		if (getView() != null) {			
			// Android reports pixels; values exposed here are converted to dp with the widget's
			// context.
			height = ViewUtils.pxToDp(context,getView().getHeight());
		}
		return height;
	}
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public Element getNode(){return node;}
	
	public StyledWidget getParent(){return parent;}
	public StyleSheet getPrevStyle() {
		if(prevStyle==null)prevStyle=new StyleSheet();
		return prevStyle;
	}
	public ReuseListItem getReuseItem() {
		return reuseItem;
	}
	public String getReuseKey() {
		return reusekey;
	}
	public String getRole() {
		return role;
	}
	public float getRotation() {
		float rotation=0;
		if(getView()!=null)rotation=getView().getRotation();
		return rotation;
	}
	public float getRotationX() {
		float rotation=0;
		// Reports the cached degrees from setRotationX, not a value read back from the view, and 0
		// while no view exists.
		if(getView()!=null)rotation=rotationX;
		return rotation;
	}
	public float getRotationY() {
		float rotation=0;
		if(getView()!=null)rotation=rotationY;
		return rotation;
	}
	public float getScale() {
		return this.scale;
	}
	public float getScaleX() {
		float scale=0;
	    if (getView() != null) scale = getView().getScaleX();
	    return scale;
	}
	public float getScaleY() {
		float scale = 0;
	    if (getView() != null) scale = getView().getScaleY();
	    return scale;
	}
	public float getScreenX(){
		float x=0;
		if(getView()!=null) {
			int posLocation[]=new int[2];
			getView().getLocationOnScreen(posLocation);
			// Absolute position on screen, converted from pixels to dp.
			x=ViewUtils.pxToDp(context,(float)posLocation[0]);
		}
		return x;
	}
	public float getScreenY(){
		float y=0;
		if(getView()!=null) {
			int posLocation[]=new int[2];
			getView().getLocationOnScreen(posLocation);
			y=ViewUtils.pxToDp(context,(float)posLocation[1]);
		}
		return y;		
	}
	public StyleSheet getStyle(){
		if(style==null)style=new StyleSheet();
		return style;
	}
	public String getStyleString(){
		if(style==null)return null;
		return style.toString();
	}
	public String getTag(){
		return tag;
	}
	public StyledWidget getTopWidget() {
		StyledWidget topWidget=this;
		// Follows parent links until a widget with no parent, which is the root of this widget
		// tree.
		while (topWidget.parent != null) {topWidget = topWidget.parent;}
		return topWidget;
	}
	
	public float getTransformOriginX() {
		return transformOriginX;
	}
	public float getTransformOriginY() {
		return transformOriginY;
	}
	public float getTranslationX() {
		float translate=0;
		if(getView()!=null)translate=ViewUtils.pxToDp(context,getView().getTranslationX());
		return translate;
	}
	public float getTranslationY(){
		float translate=0;
		if(getView()!=null)translate=ViewUtils.pxToDp(context,getView().getTranslationY());
		return translate;
	}
	public float getWidth(){
		float width=0;
		if(getView()!=null)width=ViewUtils.pxToDp(context,getView().getWidth());
		return width;
	}
	public float getX() {
		float x=0;
		if(getView()!=null && parent!=null){
			// Position relative to the parent from the difference of both screen positions, so it
			// reflects where the views are actually drawn; screen x 150 and parent 100 give 50,
			// and a root widget reports 0.
			x=getScreenX()- parent.getScreenX();
		}		
		return x;
	}
	public float getY() {
		float y=0;
		if(getView()!=null&& parent!=null){
			y=getScreenY()- parent.getScreenY();
		}		
		return y;
	}
	public int getZIndex() {
		return zIndex;
	}
	public boolean isFillHeight(){
		boolean fillHeight=false;
		if(getView()!=null){
			ViewGroup.LayoutParams params=getView().getLayoutParams();
			// True only when the layout params ask for MATCH_PARENT, not when the view merely
			// happens to be as tall as its parent.
			fillHeight=params.height==ViewGroup.LayoutParams.MATCH_PARENT;
		}
		return fillHeight;
	}
	public boolean isFillWidth(){
		boolean fillWidth=false;
		if(getView()!=null){
			ViewGroup.LayoutParams params=getView().getLayoutParams();
			fillWidth=params.width==ViewGroup.LayoutParams.MATCH_PARENT;
		}
		return fillWidth;
	}
	@Override
	protected void jsConstructor() {
		super.jsConstructor();		
	}
	public void parseWidgetXmlNode(){}
	/**
	 * The order matters: node and parent come first so setParent can inherit the form and
	 * setReusekey can find an ancestor ListItem. Tag, id and class must be set before setStyle,
	 * which matches stylesheet selectors against them. The subclass hook runs after styling, and
	 * transforms are scheduled last.
	 */
	public void parseXmlNode(StyledWidget parent,Element node){
		setNode(node);
		setParent(parent);
		setTag(node.tagName());
		setId(node.attr("id"));
		setName(node.attr("name"));
		setClassName(node.attr("class"));
		setRole(node.attr("role"));
		setReusekey(node.attr("reusekey"));
		setClipsToBounds(node.attr("clipsToBounds"));
		
		// Event handler strings are read only for widget types that can use them.
		if(this instanceof ClickableWidget){
			ClickableWidget viewWidget=(ClickableWidget)this;
			viewWidget.setOnclick(XmlAttributes.getString(node, "onclick"));
			viewWidget.setOnlongclick(XmlAttributes.getString(node, "onlongclick"));
			viewWidget.setOndoubleclick(XmlAttributes.getString(node, "ondoubleclick"));
			viewWidget.setOnattched(XmlAttributes.getString(node, "onattched"));
			viewWidget.setOndetached(XmlAttributes.getString(node, "ondetached"));
			viewWidget.setOnresize(XmlAttributes.getString(node, "onresize"));
			viewWidget.setBadge(XmlAttributes.getValue(node, "badge"));
		}
		if(this instanceof TextInputWidget){
			TextInputWidget textInputWidget=(TextInputWidget)this;
			textInputWidget.setOnChange(XmlAttributes.getString(node, "onchange"));
			textInputWidget.setOnFocus(XmlAttributes.getString(node, "onfocus"));
			textInputWidget.setOnBlur(XmlAttributes.getString(node, "onblur"));
		}

		// Style is resolved here, after tag, id and class are known, because getWidgetStyle
		// matches selectors against those fields.
		setStyle(XmlAttributes.getString(node,"style"));
		
		parseWidgetXmlNode();
		setTransform(node);
	}
	/**
	 * Children positioned relative to this widget; their order is the drawing order applied by
	 * sortPositionComponents.
	 */
	private List<ClickableWidget> relativeComponents = new ArrayList<ClickableWidget>();
	
	
	/**
	 * Fixed-position widgets are detached through the page and relative ones through their
	 * parent's relative list, and both return early. Any other widget is removed by a
	 * ContainerWidget parent, and a TitleItemListener parent is then called with onAddEnd.
	 */
	public void removeFromParent(){
		if(this instanceof ClickableWidget){
			ClickableWidget viewWidget=(ClickableWidget)this;
			if(viewWidget.getPosition()==ClickableWidget.Position.FIXED){
				page.removeFixedView(viewWidget);				
				return;
			}
			if(viewWidget.getPosition()==ClickableWidget.Position.RELATIVE && viewWidget.getParent() instanceof StyledWidget){
				viewWidget.getParent().removeRelativeComponent(viewWidget);				
				return;
			}
		}
		if(parent instanceof ContainerWidget)((ContainerWidget)parent).removeWidget(this);
		if(parent instanceof TitleItemListener)((TitleItemListener)parent).onAddEnd(this);
		
	}
	/**
	 * Does nothing for a child that was never registered; otherwise the child's view is detached
	 * from whatever ViewGroup holds it and the remaining relative children are re-ordered.
	 */
	public void removeRelativeComponent(ClickableWidget child) {
		if(relativeComponents.contains(child)){
			relativeComponents.remove(child);
			if(child.getView().getParent() instanceof ViewGroup){
				((ViewGroup)child.getView().getParent()).removeView(child.getView());
			}
			sortPositionComponents();
		}
	}
	/**
	 * Pivots are set only for dimensions already laid out; for example, width 300 with origin 0.25
	 * gives pivotX 75, while a zero width leaves the pivot unchanged.
	 */
	public void resetTransformOrigin(){
		if(getView()!=null){
			if(getView().getWidth()>0)getView().setPivotX(getView().getWidth() * transformOriginX);
			if(getView().getHeight()>0)getView().setPivotY(getView().getHeight() * transformOriginY);
		}
	}
	public void setAlpha(String alpha) {
		setCss("alpha", alpha);
	}
	public void setClassName(String className) {
		this.className = className;
	}
	/**
	 * Empty input is ignored, and the flag is stored and applied only when the view is already a
	 * ViewGroup; Boolean.parseBoolean treats any text but "true", ignoring case, as false.
	 */
	public void setClipsToBounds(String clip){
		if(StringUtils.isNotEmpty(clip)){
			if(getView() instanceof ViewGroup){
				clipsToBounds=Boolean.parseBoolean(clip);
				((ViewGroup)getView()).setClipChildren(clipsToBounds);
			}
		}
	}
	/**
	 * Each setCss variant follows the same steps: create the sheet if needed, snapshot it into
	 * prevStyle, change it, then reapply the whole sheet.
	 */
	public void setCss(String css){
		if(style==null)style=new StyleSheet();
		preserveStyle();
		style.addCss(css);
		setWidgetStyle(style);
	}
	public void setCss(String key, String value) {
		if(StringUtils.isEmpty(key))return;
		if(style==null)style=new StyleSheet();
		preserveStyle();
		style.put(key, value);		
		setWidgetStyle(style);
	}
	/**
	 * Entries with null values are skipped, and keys and values are stringified, so {width: 100}
	 * stores "100".
	 */
	public void setCss(Map styles) {
		if(style==null)style=new StyleSheet();
		preserveStyle();
		@SuppressWarnings("unchecked")
		Set<Map.Entry<?, ?>> entry=(Set<Map.Entry<?, ?>>) styles.entrySet();
		for (Map.Entry<?, ?> e : entry) {
			Object key=e.getKey();
			Object value=e.getValue();
			if(value!=null)style.put(String.valueOf(key), String.valueOf(value));
		}		
		setWidgetStyle(style);
	}
	/**
	 * Only fills a property that is not already set, so an explicit style always beats a default.
	 */
	public void setDefaultCss(String key, String value) {
		if(StringUtils.isEmpty(key))return;
		preserveStyle();
		if(style==null)style=new StyleSheet().put(key, value);
		else if(style.get(key)==null)style.put(key, value);			
		setWidgetStyle(style);
	}
	/**
	 * Same as setDefaultCss for a whole css string: each parsed property is added only when the
	 * current sheet lacks it.
	 */
	public void setDefaultStyle(String css) {
		if(StringUtils.isEmpty(css))return;
		preserveStyle();
		if(style==null)style=new StyleSheet(css);
		else {
			StyleSheet defaultStyle=new StyleSheet(css);
			for(Map.Entry<String, String> entry : defaultStyle.entrySet()){
				String key=entry.getKey();
				String value=entry.getValue();
				if(style.get(key)==null)style.put(key, value);
			}
		}
		setWidgetStyle(style);		
	}
	public void setForm(FormWidget form){
		this.form=form;
	}
	public void setId(String id) {
		// An empty id is ignored, keeping any earlier id and skipping page registration.
		if(StringUtils.isEmpty(id))return;
		this.id = id;
		page.addWidget(this);		
	}
	public void setName(String name) {
		this.name = name;
		
		// Radio widgets with a name join the page's radio group of that name.
		if(StringUtils.isNotEmpty(name) && this instanceof RadioWidget){
			page.addToRadioGroup((RadioWidget)this, name);
		}
	}
	public void setNode(Element node) {
		this.node = node;
	}
	/**
	 * The form is inherited from the parent, so a parent must already hold its form when a child
	 * is attached; components then register with that form.
	 */
	public void setParent(StyledWidget parent){
		this.parent=parent;
		if(parent !=null){
			form=parent.form;
		}
		if(form!=null && this instanceof ComponentBase){
			form.addComponent((ComponentBase)this);
		}
	}
	public void setReuseItem(ReuseListItem reuseItem) {
		this.reuseItem = reuseItem;
	}
	/**
	 * The key is stored, and the widget is put into the nearest ListItem's extras under it, only
	 * when such an ancestor exists.
	 */
	public void setReusekey(String reusekey) {
		if(StringUtils.isNotEmpty(reusekey)){
			ListItem listItem= getListItem(this);
			if(listItem!=null){
				listItem.putExtra(reusekey, this);
				this.reusekey = reusekey;			
			}
		}
		
	}
	public void setRole(String role) {this.role = role;}
	/**
	 * Degrees are applied around the pivot computed from the transform origin.
	 */
	public void setRotation(String rotation) {
		if(StringUtils.isNotEmpty(rotation)){
			if(getView()==null)return;
			resetTransformOrigin();
			getView().setRotation(ViewUtils.parseFloatOrZero(rotation));
		}
	}
	public void setRotationX(float rotationX) {
		this.rotationX = rotationX;
	}
	/**
	 * Builds an X-axis 3D rotation with Camera, which overwrites the matrix taken from the view.
	 * It then shifts the matrix so the rotation turns about the pivot rather than the top-left
	 * corner, and installs it as the view's animation matrix.
	 */
	public void setRotationX(String rotationX) {
		if(StringUtils.isNotEmpty(rotationX)){
			if(getView()==null)return;
			resetTransformOrigin();
			float pivotX=getView().getPivotX();
			float pivotY=getView().getPivotY();
						
			Matrix matrix=getView().getMatrix();
			float[] values = new float[9];
			matrix.getValues(values);
			if(StringUtils.isNotEmpty(rotationX)){
				this.rotationX=ViewUtils.parseFloatOrZero(rotationX);
				Camera c = new Camera();
				c.save();
				c.rotateX(this.rotationX);
				c.getMatrix(matrix);
				c.restore();
			}
			
			// With pivot (50, 50) the final matrix is translate(50,50) · rotation ·
			// translate(-50,-50), moving the pivot to the origin, rotating, and moving back.
			matrix.preTranslate(-pivotX, -pivotY);
			matrix.postTranslate(pivotX, pivotY);
			com.transitionseverywhere.utils.ViewUtils.setAnimationMatrix(getView(), matrix);
		}
	}
	public void setRotationY(float rotationY) {
		this.rotationY = rotationY;
	}
	/**
	 * Same as setRotationX, but rotating about the Y axis.
	 */
	public void setRotationY(String rotationY) {
		if(StringUtils.isNotEmpty(rotationY)){
			if(getView()==null)return;
			resetTransformOrigin();
			float pivotX=getView().getPivotX();
			float pivotY=getView().getPivotY();
			
			Matrix matrix=getView().getMatrix();
			float[] values = new float[9];
			matrix.getValues(values);
			if(StringUtils.isNotEmpty(rotationY)){
				this.rotationY=ViewUtils.parseFloatOrZero(rotationY);
				Camera c = new Camera();
				c.save();
				c.rotateY(this.rotationY);
				c.getMatrix(matrix);
				c.restore();
			}
			
			
			matrix.preTranslate(-pivotX, -pivotY);
			matrix.postTranslate(pivotX, pivotY);
			com.transitionseverywhere.utils.ViewUtils.setAnimationMatrix(getView(), matrix);		
		}
	}
	/**
	 * Stores the parsed value for getScale, then applies the same string to both axes.
	 */
	public void setScale(String scale){
		this.scale=ViewUtils.parseFloatOrZero(scale);
		setScaleX(scale);
		setScaleY(scale);
	}
	public void setScaleX(String scaleX) {
		if(StringUtils.isNotEmpty(scaleX)){
			if(getView()==null)return;
			resetTransformOrigin();
			getView().setScaleX(ViewUtils.parseFloatOrZero(scaleX));		
		}
	}
	public void setScaleY(String scaleY) {
		if(StringUtils.isNotEmpty(scaleY)){
			if(getView()==null)return;
			resetTransformOrigin();
			getView().setScaleY(ViewUtils.parseFloatOrZero(scaleY));		
		}
	}
	/**
	 * Rebuilds the style from scratch: first the values matched from the page stylesheet, then the
	 * inline css merged after them, discarding any style set before this call.
	 */
	public void setStyle(String style){
		this.style=getWidgetStyle();
		preserveStyle();
		if(this.style==null) this.style=new StyleSheet(style);
		else this.style.addCss(style);
		setWidgetStyle(this.style);
	}
	
	/**
	 * Subclass hook that applies a complete StyleSheet to the view; it receives the full sheet
	 * after every change, not just the changed keys.
	 */
	protected abstract void setWidgetStyle(StyleSheet style);
	
	public void setTag(String tag) {
		this.tag = tag;
		// Registration with the page happens only if the widget is not already present there.
		page.addWidgetIfAbsent(this);		
	}
	public void setTransformOriginX(String transformOriginX) {
		// The new origin has no effect until the next resetTransformOrigin or transform call
		// recomputes the pivots.
		this.transformOriginX=ColorUtils.parseFloat(transformOriginX,0.5f);
	}
	public void setTransformOriginY(String transformOriginY) {
		this.transformOriginY=ColorUtils.parseFloat(transformOriginY,0.5f);		
	}
	public void setTranslationX(String translate) {
		if(StringUtils.isNotEmpty(translate)){
			if(getView()==null)return;
			// Translation does not depend on the pivot, so unlike scale and rotation it does not
			// recompute it first.
			getView().setTranslationX(ColorUtils.parseDimension(context,translate));
		}
	}
	public void setTranslationY(String translate) {
		if(StringUtils.isNotEmpty(translate)){
			if(getView()==null)return;
			getView().setTranslationY(ColorUtils.parseDimension(context,translate));
		}		
	}
	public void setZIndex(int zIndex) {
		this.zIndex=zIndex;
	}
	public void sortPositionComponents() {		
		// Delegates to ViewUtils to bring each relatively positioned child to the front in list
		// order.
		ViewUtils.bringListToFront(relativeComponents);
	}
	/**
	 * prevStyle is reused: it is cleared and then refilled, so it holds only the snapshot from the
	 * most recent change.
	 */
	private void preserveStyle(){
		if(prevStyle==null)prevStyle=new StyleSheet();
		prevStyle.clear();
		prevStyle.putAll(style);
	}
	
	/**
	 * Skipped when the view does not exist yet. Otherwise the work is posted to the view's queue
	 * so it runs after the current pass, and pivots can use laid-out sizes. scale runs before
	 * scaleX and scaleY, so per-axis values override the shared one.
	 */
	private void setTransform(final Element node){		
		if(getView()!=null){
			getView().post(new Runnable() {				
				@Override
				public void run() {
					resetTransformOrigin();
					setTranslationX(XmlAttributes.getString(node, "translationX"));
					setTranslationY(XmlAttributes.getString(node, "translationY"));
					setScale(XmlAttributes.getString(node, "scale"));
					setScaleX(XmlAttributes.getString(node, "scaleX"));
					setScaleY(XmlAttributes.getString(node, "scaleY"));
					setRotation(XmlAttributes.getString(node, "rotation"));
					setRotationX(XmlAttributes.getString(node, "rotationX"));
					setRotationY(XmlAttributes.getString(node, "rotationY"));					
				}
			});
		}
	}
	
	/**
	 * Translation, scale and 2D rotation apply at once. Pivot and matrix transforms apply
	 * immediately only if the view already has a parent; otherwise they wait for the first global
	 * layout, when the view has a size.
	 */
	public void transform(Map options) {
		final View view=getView();
		//off-center
		if(view.getParent()!=null){
			view.setPivotX(view.getWidth() * getTransformOriginX());
			view.setPivotY(view.getHeight() * getTransformOriginY());
			transformMatrix(view,options);
		}
		else {
			final ViewTreeObserver observer = view.getViewTreeObserver();
			observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					// The listener is removed on first call so the matrix transform is applied only
					// once. The observer taken before attach dies on attach, so the view's current
					// one holds the listener.
					if (view.getViewTreeObserver().isAlive()) {
						view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					}
					view.setPivotX(view.getWidth() * getTransformOriginX());
					view.setPivotY(view.getHeight() * getTransformOriginY());
					transformMatrix(view,options);
					view.requestLayout();
				}
			});
		}
		// Translations are read as dimensions through EventDispatcher, so they may carry units.
		if(options.get("translateX")!=null || options.get("translateY")!=null ){
			if(options.get("translateX")!=null && options.get("translateY")!=null ){
				float translationX=EventDispatcher.getDimension(context, options, "translateX");
				float translationY=EventDispatcher.getDimension(context, options, "translateY");
				view.setTranslationX(translationX);
				view.setTranslationY(translationY);		
			}
			else if(options.get("translateX")!=null ) {
				float translationX=EventDispatcher.getDimension(context, options, "translateX");
				view.setTranslationX(translationX);
			}
			else if(options.get("translateY")!=null ) {
				float translationY=EventDispatcher.getDimension(context, options, "translateY");
				view.setTranslationY(translationY);
			}
		}
		// Per-axis values take precedence, and the shared "scale" is used only when neither scaleX
		// nor scaleY is given.
		if(options.get("scaleX")!=null || options.get("scaleY")!=null ||  options.get("scale")!=null){
			if(options.get("scaleX")!=null && options.get("scaleY")!=null ){
				float scaleX=EventDispatcher.getFloat(options, "scaleX");
				float scaleY=EventDispatcher.getFloat(options, "scaleY");
				view.setScaleX(scaleX);
				view.setScaleY(scaleY);		
			}
			else if(options.get("scaleX")!=null ) {
				float scaleX=EventDispatcher.getFloat(options, "scaleX");
				view.setScaleX(scaleX);
			}
			else if(options.get("scaleY")!=null ) {
				float scaleY=EventDispatcher.getFloat(options, "scaleY");
				view.setScaleY(scaleY);
			}
			else if(options.get("scale")!=null ) {
				float scale=EventDispatcher.getFloat(options, "scale");
				view.setScaleX(scale);
				view.setScaleY(scale);
			}
		}
		if(options.get("rotate")!=null) {
			float rotate=EventDispatcher.getFloat(options, "rotate");
			view.setRotation(rotate);
		}
		view.requestLayout();	
	}
	/**
	 * Does nothing unless rotateX, rotateY, skewX or skewY is present. A Camera rotation replaces
	 * the view's current matrix, and skew is post-multiplied on top. For one-axis skew, the other
	 * factor comes from the values snapshot of the matrix read before the Camera step.
	 */
	private static void transformMatrix(final View view, Map options){
		if(options.get("rotateX")!=null || options.get("rotateY")!=null || options.get("skewX")!=null || options.get("skewY")!=null){
			float pivotX=view.getPivotX();
			float pivotY=view.getPivotY();		
			Matrix matrix=view.getMatrix();
			float[] values = new float[9];
			matrix.getValues(values);
			if(options.get("rotateX")!=null || options.get("rotateY")!=null ){
				float rotateX=EventDispatcher.getFloat(options, "rotateX");
				float rotateY=EventDispatcher.getFloat(options, "rotateY");
				Camera c = new Camera();
				c.save();
				if(options.get("rotateX")!=null) {
					c.rotateX(rotateX);
				}
				if(options.get("rotateY")!=null) {
					c.rotateY(rotateY);
				}
				c.getMatrix(matrix);
				c.restore();
			}
			if(options.get("skewX")!=null || options.get("skewY")!=null ){
				if(options.get("skewX")!=null && options.get("skewY")!=null ){
					float skewX=EventDispatcher.getFloat(options, "skewX");
					float skewY=EventDispatcher.getFloat(options, "skewY");
					matrix.postSkew(ViewUtils.toRadians(skewX), ViewUtils.toRadians(skewY));
				}
				else if(options.get("skewX")!=null) {
					float skewX=EventDispatcher.getFloat(options, "skewX");
					matrix.postSkew(ViewUtils.toRadians(skewX), values [3]);
				}
				else if(options.get("skewY")!=null) {
					float skewY=EventDispatcher.getFloat(options, "skewY");					
					matrix.postSkew(values [1], ViewUtils.toRadians(skewY));
				}
			}
			// Wraps the matrix with opposite translations so rotation and skew act about the pivot
			// instead of the view's top-left corner.
			matrix.preTranslate(-pivotX, -pivotY);
			matrix.postTranslate(pivotX, pivotY);
			com.transitionseverywhere.utils.ViewUtils.setAnimationMatrix(view, matrix);
			
		}
	}
	
}
