/*
 * Builds a title bar view that sits below the status bar, with left, center and right slots, and
 * styles items as they are added. Buttons in any slot get a tint color from the bar's "tint-color"
 * style, white by default. Buttons whose role is back also get a default close action and, when
 * styled, an SVG arrow drawable. Text labels in the center get a single-line white title style.
 * The slot layouts used by the add, remove and clear methods exist only after createComponentView
 * has run.
 */
package com.telnevel.main.ui;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;
import com.caverock.androidsvg.SvgElements;
import com.telnevel.main.view.CenteredMiddleLayout;

import org.mozilla.javascript.Function;

import res.R;
import app.ui.util.ColorUtils;
import app.ui.util.ViewUtils;

import java.util.StringTokenizer;

import org.apache.commons.lang3.StringUtils;

public class TitleBar extends ClickableWidget {
    private LinearLayout leftLayout;
    private LinearLayout centerLayout;
    private LinearLayout rightLayout;
    private LinearLayout rootLayout;

    /**
     * Renders the back_arrow SVG at 15x25 dp twice, with the "backarrow" element filled in each
     * color in turn. A StateListDrawable uses the first state that matches, so selected and
     * pressed show the second color, while enabled and the empty fallback show the first. Returns
     * null if the SVG fails to parse.
     */
    private Drawable createBackArrow(int normalColor, int disableColor) {
        StateListDrawable backArrowDrawable = null;
        try {
            SVG svg = SVG.getFromResource(context, R.raw.back_arrow);
            svg.setDocumentWidth(ViewUtils.dpToPxInt(context, 15));
            svg.setDocumentHeight(ViewUtils.dpToPxInt(context, 25));

            SvgElements.setFill(svg, "backarrow", normalColor);
            PictureDrawable arrowDrawable = new PictureDrawable(svg.renderToPicture());
            
            SvgElements.setFill(svg, "backarrow", disableColor);
            PictureDrawable disableDrawable = new PictureDrawable(svg.renderToPicture());

            backArrowDrawable = new StateListDrawable();
            backArrowDrawable.addState(new int[]{android.R.attr.state_selected}, disableDrawable);
            backArrowDrawable.addState(new int[]{android.R.attr.state_pressed}, disableDrawable);
            backArrowDrawable.addState(new int[]{android.R.attr.state_enabled}, arrowDrawable);
            backArrowDrawable.addState(new int[]{}, arrowDrawable);
            
        } catch (SVGParseException e) {
            e.printStackTrace();
        }
        return backArrowDrawable;
    }

    /**
     * Any onclick that is neither a string nor a Function is replaced, so a back button closes
     * the page by default.
     */
    private void setDefaultOnclick(ButtonComponent button){
        Object onclick = button.getOnclick();
        if(! ((onclick instanceof String) || (onclick instanceof Function)))
            onclick = "$page.close()";
        button.setOnclick(onclick);

    }

    /**
     * The button's own style string is appended after these defaults. The color entry holds two
     * hex values, the tint and then its contrasting color; %X of white gives FFFFFFFF, so for
     * white the pair starts "#FFFFFFFF,".
     */
    private void applyButtonStyle(ButtonComponent button, int tintColor) {
        int foreColor = ColorUtils.contrastColor(tintColor);
        button.setDefaultStyle(
                "font-size:16;background:null,null;padding:5 5;color:" +
                        String.format("#%X,#%X", tintColor, foreColor) + ";" +
                        button.getStyleString());
    }

    /**
     * Falls back to white when there is no style or the "tint-color" entry is empty, and white is
     * also the fallback passed to the parser.
     */
    private int getTintColor(){
        int tintColor = Color.WHITE;
        if (style != null && StringUtils.isNotEmpty(style.getStyleValue("tint-color")))
            tintColor = ColorUtils.parseColor(style.getStyleValue("tint-color"), Color.WHITE);
        return tintColor;
    }
    /**
     * Only buttons whose role is back, ignoring case, are changed. The arrow is applied only when
     * the button has no text, but every back button gets the default onclick whatever its text.
     */
    private void styleBackButton(ButtonComponent button, int defaultColor) {
        if ("back".equalsIgnoreCase(button.getRole())) {
            if (StringUtils.isEmpty(button.getText())) {
                View view = button.getInnerView();
                ViewUtils.setSoftwareLayer(view);
                // Text is already known to be empty here, so in effect the arrow is set only when
                // the button's style is not empty.
                if (view instanceof Button && (StringUtils.isNotEmpty(button.getText()) || !ColorUtils.isStyleEmpty(button.getStyle()))) {

                    // Defaults: the normal color is the tint, and the disabled color is its
                    // contrasting color.
                    int disableColor = ColorUtils.contrastColor(defaultColor);
                    int normalColor = defaultColor;

                    if ((button.getStyle() != null) &&
                            (StringUtils.isNotEmpty(button.getStyle().getStyleValue("color")))) {
                        String color = button.getStyle().getStyleValue("color");
                        String normalColorStr;
                        String disableColorStr;

                        // A "color" style of "#FFF,#888" gives normal #FFF and disabled #888. With
                        // only one value, the disabled color keeps its default, and a normal value
                        // that fails to parse becomes white rather than the tint.
                        StringTokenizer st = new StringTokenizer(color, ",");

                        normalColorStr = st.hasMoreTokens() ? st.nextToken() : null;
                        disableColorStr = st.hasMoreTokens() ? st.nextToken() : null;
                        normalColor = ColorUtils.parseColor(normalColorStr, Color.WHITE);
                        if (StringUtils.isNotEmpty(disableColorStr))
                            disableColor = ColorUtils.parseColor(disableColorStr, disableColor);
                    }

                    button.setStateDrawable(createBackArrow(normalColor, disableColor));
                }
            }
            setDefaultOnclick(button);
        }
    }

    private void applyDefaultStyle() {
        setDefaultStyle("background:#0099FF");
    }

    /**
     * Applies to items in all three slots; widgets other than buttons are left unchanged here.
     */
    private void applyItemStyle(StyledWidget item) {
        if (item instanceof ButtonComponent) {
            ButtonComponent button = (ButtonComponent) item;
            int tintColor = getTintColor();
            applyButtonStyle(button, tintColor);
            styleBackButton(button, tintColor);
        }
    }

    /**
     * Only text labels are affected: they are limited to one line and get a white, size-20,
     * centered default style.
     */
    private void applyTitleStyle(StyledWidget item){
        if (item instanceof TextLabel){
            TextLabel title = (TextLabel)item;
            title.setMaxLines("1");
            title.setDefaultStyle("color:white; font-size:20; text-align:center");
        }
    }

    /**
     * Empties all three slots but leaves the bar's own style and view untouched.
     */
    public void clear() {
        leftLayout.removeAllViews();
        centerLayout.removeAllViews();
        rightLayout.removeAllViews();
    }

    /**
     * Styling happens before the item is parented and attached, and a null item is ignored;
     * addCenter and addRight follow the same order.
     */
    public void addLeft(StyledWidget item) {

        if (item != null) {
            applyItemStyle(item);
            item.setParent(this);
            ViewUtils.addChildView(leftLayout, item);
        }
    }

    public void addCenter(StyledWidget item) {
        if (item != null) {
            applyItemStyle(item);
            applyTitleStyle(item);
            item.setParent(this);
            ViewUtils.addChildView(centerLayout, item);
        }
    }

    public void addRight(StyledWidget item) {
        if (item != null) {
            applyItemStyle(item);
            item.setParent(this);
            ViewUtils.addChildView(rightLayout, item);
        }
    }

    @Override
    protected View createComponentView() {
        // The root is padded by the status bar height so the 45 dp bar sits just below it.
        rootLayout = new LinearLayout(activity);
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        RelativeLayout layout = new CenteredMiddleLayout(context);
        int statusBarHeight = ViewUtils.getStatusBarHeight(activity);
        // Clipping is turned off here and on each slot, so children may draw beyond their bounds.
        layout.setClipChildren(false);
        layout.setClipToPadding(false);
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dpToPxInt(activity, 45)));

        //Left layout
        leftLayout = new LinearLayout(context);
        leftLayout.setClipChildren(false);
        leftLayout.setClipToPadding(false);
        leftLayout.setId(R.id.title_left_layout);
        leftLayout.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams leftLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        leftLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        leftLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        leftLayout.setLayoutParams(leftLayoutParams);
        layout.addView(leftLayout);


        //Center layout
        centerLayout = new LinearLayout(context);
        centerLayout.setClipChildren(false);
        centerLayout.setClipToPadding(false);
        centerLayout.setId(R.id.title_center_layout);
        centerLayout.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams centerLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        centerLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        centerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // RIGHT_OF and LEFT_OF refer to the side slots by id, which keeps the centered slot
        // between them.
        centerLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.title_left_layout);
        centerLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.title_right_layout);
        centerLayout.setLayoutParams(centerLayoutParams);
        layout.addView(centerLayout);

        //Right layout
        rightLayout = new LinearLayout(context);
        rightLayout.setClipChildren(false);
        rightLayout.setClipToPadding(false);
        rightLayout.setId(R.id.title_right_layout);
        rightLayout.setGravity(Gravity.RIGHT);
        rightLayout.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams rightLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rightLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        rightLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightLayout.setLayoutParams(rightLayoutParams);
        layout.addView(rightLayout);

        //Prevent touching event pass-through
        layout.setOnTouchListener((v, event) -> true);

        rootLayout.setPadding(0, statusBarHeight, 0, 0);
        rootLayout.addView(layout);
        return rootLayout;
    }

    /**
     * The item's slot is not recorded, so removal is tried on all three layouts, after the item's
     * parent has been cleared.
     */
    public void remove(StyledWidget item) {
        if (item != null) {
            item.setParent(null);
            ViewUtils.removeChildView(leftLayout, item);
            ViewUtils.removeChildView(centerLayout, item);
            ViewUtils.removeChildView(rightLayout, item);
        }
    }

    /**
     * The blue background is set as a default style after the parent constructor has run.
     */
    @Override
    public void jsConstructor() {
        super.jsConstructor();
        applyDefaultStyle();
    }


}
