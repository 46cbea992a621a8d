/*
 * Wraps an Android Button whose clicks go through performClick: disabled state first, then the
 * script handler, then navigation to href. An icon string is split into normal and pressed sources
 * that load asynchronously into two fields. updateIcon merges whatever has arrived into one
 * drawable, and applyIcon sizes it and places it on the side named by iconPosition, with
 * iconSpacing as padding. Position and spacing setters re-run applyIcon on the stored drawable, so
 * they can come before or after the images arrive. Every setter that touches the button needs
 * createComponentView to have run first.
 */
package com.telnevel.main.ui;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.Button;

import com.telnevel.main.javascript.JsComponent;

import app.ui.util.ColorUtils;
import app.ui.util.EventDispatcher;
import app.ui.util.ViewUtils;
import app.ui.util.XmlAttributes;

import org.apache.commons.lang3.StringUtils;

/**
 * A Button with an optional icon beside its text. A click runs onclick and then, unless the
 * handler returned false, opens href: target "_self" reopens in this page, any other target opens
 * a new page.
 */
public class ButtonComponent extends JsComponent {
    /**
     * Built in createComponentView. The text, disabled and icon setters dereference it, so they
     * must run after the view exists.
     */
    private Button button;
    private String href;
    private String target;
    // "normal,pressed" image sources
    private String icon;
    private String iconPosition = "left";
    // in dp
    private int iconSpacing;
    private boolean disabled;

    /**
     * The drawable last passed to setStateDrawable. It is kept so a later position or spacing
     * change can place it again without reloading.
     */
    private Drawable iconDrawable;
    private Drawable normalIcon;
    private Drawable pressedIcon;

    @Override
    protected View createComponentView() {
        button = new Button(context);
        // Text is shown as given instead of upper-cased by the theme.
        button.setAllCaps(false);
        // TextView's minimum width and View's minimum width are separate limits, and the default
        // button style sets both. Clearing both lets the button shrink to its content, and the
        // same holds for the height pair below.
        button.setMinWidth(0);
        button.setMinimumWidth(0);
        button.setMinHeight(0);
        button.setMinimumHeight(0);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performClick();
            }
        });
        return button;
    }

    private void performClick() {
        // A disabled button runs neither the handler nor the link, even if a click still reaches
        // the listener.
        if (disabled) {
            return;
        }
        if (EventDispatcher.fireClick(this, onclick) && StringUtils.isNotEmpty(href)) {
            // The comparison ignores case, so "_SELF" also reopens here. A null or empty target
            // counts as any other and opens a new page.
            if ("_self".equalsIgnoreCase(target)) {
                page.openUrl(href, true);
            } else {
                page.openPage(href);
            }
        }
    }

    /**
     * The click listener is installed once in createComponentView, so this only keeps the
     * handler.
     */
    @Override
    public void setOnclick(Object onclick) {
        this.onclick = onclick;
    }

    public View getInnerView() {
        return button;
    }

    public String getText() {
        return button.getText().toString();
    }

    public void setText(String text) {
        // Null is shown as empty text instead of being passed to the button.
        button.setText(text == null ? "" : text);
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getIcon() {
        return icon;
    }

    /**
     * "normal,pressed": the second image is shown while the button is pressed or selected. Both
     * load asynchronously; a load that finishes after the icon changed is dropped.
     */
    public void setIcon(String icon) {
        this.icon = icon;
        // Both loaded images are dropped so pictures from the previous icon never mix with the new
        // ones. The old drawable stays on screen until a new image arrives, except when the icon
        // is cleared.
        normalIcon = null;
        pressedIcon = null;
        if (StringUtils.isEmpty(icon)) {
            setStateDrawable(null);
            return;
        }
        // Callbacks compare this text with the current icon by content. If the same string is set
        // twice, loads from the first call still apply.
        final String requested = icon;
        // "a.png, b.png" gives normal "a.png" and pressed "b.png". "a.png" gives no pressed image.
        // ",b.png" has an empty normal part, so only the pressed image is loaded.
        String[] sources = icon.split(",");
        final String normalSrc = sources[0].trim();
        final String pressedSrc = sources.length > 1 ? sources[1].trim() : null;
        if (StringUtils.isNotEmpty(normalSrc)) {
            ViewUtils.loadImage(context, normalSrc, new ViewUtils.LoadCallback() {
                @Override
                public void onLoad(Drawable drawable) {
                    if (requested.equals(ButtonComponent.this.icon)) {
                        normalIcon = drawable;
                        updateIcon();
                    }
                }
            });
        }
        if (StringUtils.isNotEmpty(pressedSrc)) {
            ViewUtils.loadImage(context, pressedSrc, new ViewUtils.LoadCallback() {
                @Override
                public void onLoad(Drawable drawable) {
                    if (requested.equals(ButtonComponent.this.icon)) {
                        pressedIcon = drawable;
                        updateIcon();
                    }
                }
            });
        }
    }

    private void updateIcon() {
        // Loads can finish in either order, and each arrival rebuilds the drawable from both
        // fields. If the pressed image arrives first, the list has no default state, and nothing
        // shows until the normal image arrives.
        if (pressedIcon == null) {
            setStateDrawable(normalIcon);
            return;
        }
        StateListDrawable states = new StateListDrawable();
        // A state list uses the first entry that matches, so the empty state set has to come last
        // as the fallback.
        states.addState(new int[]{android.R.attr.state_pressed}, pressedIcon);
        states.addState(new int[]{android.R.attr.state_selected}, pressedIcon);
        if (normalIcon != null) {
            states.addState(new int[]{}, normalIcon);
        }
        setStateDrawable(states);
    }

    /**
     * Shows the drawable (usually a state list) as the icon at the current icon position.
     */
    public void setStateDrawable(Drawable drawable) {
        this.iconDrawable = drawable;
        applyIcon();
    }

    private void applyIcon() {
        Drawable d = iconDrawable;
        if (d != null) {
            int w = d.getIntrinsicWidth();
            int h = d.getIntrinsicHeight();
            if (w <= 0 || h <= 0) {
                // Drawables without an intrinsic size (a colour drawable reports -1) become a
                // square as wide as the text size in pixels. setCompoundDrawables draws nothing
                // without bounds.
                w = h = (int) button.getTextSize();
            }
            d.setBounds(0, 0, w, h);
        }
        if ("top".equalsIgnoreCase(iconPosition)) {
            button.setCompoundDrawables(null, d, null, null);
        } else if ("right".equalsIgnoreCase(iconPosition)) {
            button.setCompoundDrawables(null, null, d, null);
        } else if ("bottom".equalsIgnoreCase(iconPosition)) {
            button.setCompoundDrawables(null, null, null, d);
        } else {
            button.setCompoundDrawables(d, null, null, null);
        }
        // Spacing is kept in dp and converted on every apply. A spacing of 8 on a 2x density
        // screen gives 16 px.
        button.setCompoundDrawablePadding(ViewUtils.dpToPxInt(context, iconSpacing));
    }

    public String getIconPosition() {
        return iconPosition;
    }

    /**
     * left (the default), top, right or bottom.
     */
    public void setIconPosition(String iconPosition) {
        this.iconPosition = StringUtils.isNotEmpty(iconPosition) ? iconPosition : "left";
        applyIcon();
    }

    public int getIconSpacing() {
        return iconSpacing;
    }

    /**
     * Space between icon and text in dp; text that is not a number gives 0.
     */
    public void setIconSpacing(String iconSpacing) {
        this.iconSpacing = ViewUtils.parseIntOrZero(iconSpacing);
        applyIcon();
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(String disabled) {
        // Only "true" in any case disables the button. Null, "disabled" or "1" leave it enabled.
        this.disabled = Boolean.parseBoolean(disabled);
        button.setEnabled(!this.disabled);
    }

    @Override
    public void parseWidgetXmlNode() {
        // The icon itself is not read here. The position and spacing setters run applyIcon, which
        // is harmless while no drawable is set yet.
        setHref(XmlAttributes.getAttribute(node, "href"));
        setTarget(XmlAttributes.getAttribute(node, "target"));
        setIconPosition(XmlAttributes.getAttribute(node, "iconPosition"));
        setIconSpacing(XmlAttributes.getAttribute(node, "iconSpacing"));
        setDisabled(XmlAttributes.getAttribute(node, "disabled"));
    }

    @Override
    protected void setComponentStyle(StyleSheet style) {
        // Text and font styles go to the inner Button rather than to the outer component view.
        ColorUtils.applyTextStyle(button, style);
        ColorUtils.applyFontStyle(button, style);
    }
}
