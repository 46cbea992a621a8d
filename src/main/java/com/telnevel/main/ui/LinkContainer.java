/*
 * Acts as a tappable link tile, a centered layout whose click runs the script onclick handler. If
 * fireClick returns true and an href is set, the click then opens that href. Text labels added as
 * children get centered black default text of size 14. The valign style sets the layout's vertical
 * gravity.
 */
package com.telnevel.main.ui;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.ui.util.EventDispatcher;
import app.ui.util.XmlAttributes;
import com.telnevel.main.javascript.JsAbstractContainer;

import org.apache.commons.lang3.StringUtils;

public class LinkContainer extends JsAbstractContainer {

    private String href;
    private String target;

    private void applyValign(StyleSheet style) {
        String valign = style.getValue("valign");
        if (StringUtils.isNotEmpty(valign)) {
            int gravity;
            if ("top".equalsIgnoreCase(valign)) {
                gravity = Gravity.TOP;
            } else if ("bottom".equalsIgnoreCase(valign)) {
                gravity = Gravity.BOTTOM;
            } else {
                // Any other non-empty value, such as "middle", falls back to vertical centering;
                // horizontal centering is always kept.
                gravity = Gravity.CENTER_VERTICAL;
            }
            linearLayout.setGravity(Gravity.CENTER_HORIZONTAL | gravity);
        }
    }

    private void navigate() {
        // With a null or empty href the click handler still fires, but nothing opens.
        if (EventDispatcher.fireClick(this, onclick) && StringUtils.isNotEmpty(href)) {
            // "_self" matches case-insensitively and goes through openUrl with true; any other
            // target, null included, uses openPage.
            if ("_self".equalsIgnoreCase(target)) {
                page.openUrl(href, true);
            } else {
                page.openPage(href);
            }
        }
    }

    private void applyDefaultStyle() {
        setDefaultStyle("background:null,#DDDAD6;");
    }

    @Override
    public void addChild(StyledWidget widget) {
        super.addChild(widget);
        if (widget instanceof TextLabel) {
            // Only TextLabel children get these defaults, and only after the base class has added
            // them.
            widget.setDefaultCss("color", "black");
            widget.setDefaultCss("font-size", "14");
            widget.setDefaultCss("text-align", "center");
        }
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

    @Override
    protected View createComponentView() {
        LinearLayout container = createLayout();
        container.setGravity(Gravity.CENTER);
        container.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return container;
    }

    @Override
    public void jsConstructor() {
        super.jsConstructor();
    }

    @Override
    public void parseWidgetXmlNode() {
        setHref(XmlAttributes.getAttribute(node, "href"));
        setTarget(XmlAttributes.getAttribute(node, "target"));
        applyDefaultStyle();
    }

    @Override
    protected void setComponentStyle(StyleSheet style) {
        super.setComponentStyle(style);
        applyValign(style);
    }

    @Override
    public void setOnclick(Object onclick) {
        this.onclick = onclick;
        // Each call installs a new listener on linearLayout, replacing the earlier one, so the
        // layout must already exist.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinkContainer.this.navigate();
            }
        });
    }
}
