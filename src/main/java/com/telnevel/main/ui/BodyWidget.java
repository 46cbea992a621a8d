package com.telnevel.main.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.telnevel.main.javascript.JsWidget;

import res.R;
import app.ui.util.ColorUtils;

/**
 * The page's top-level widget. Its vertical root holds a header/footer block, then the center
 * pager and the sidebar in the order they are set.
 */
public class BodyWidget extends JsWidget {
    private LinearLayout contentLayout;
    private TitleBar header;
    private HeaderWidget footer;
    private ContentsWidget center;
    private FooterWidget sidebar;
    private FrameLayout frame;
    private LinearLayout root;

    public BodyWidget(ImagPage imagPage) {
        super(imagPage);
        // The widget registers with the page before its views are built.
        imagPage.addWidget(this);

        buildLayout();
    }
    private void buildLayout() {
        // The activity's main frame takes the background when this body has no parent.
        frame = activity.findViewById(R.id.main_frame);
        // root layout: holds the header/footer container, the center widget and the sidebar
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Clipping is off so children may draw beyond their bounds.
        root.setClipChildren(false);
        root.setClipToPadding(false);

        // holds the header and the footer
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Added first, so the header/footer block is always above the center and sidebar.
        root.addView(contentLayout);
        contentLayout.setClipChildren(false);
        contentLayout.setClipToPadding(false);

        applyDefaultCss();
    }

    private void applyDefaultCss() {
        setDefaultCss("background", "#E7E7E7");
    }

    public TitleBar getHeader() {
        return header;
    }

    public void setSidebar(FooterWidget sidebar) {
        if (sidebar != null) {
            sidebar.setParent(this);
            root.addView(sidebar.getView());
        }
        this.sidebar = sidebar;
    }

    public void setFooter(HeaderWidget footer) {
        if (footer != null) {
            footer.setParent(this);
            contentLayout.addView(footer.getView());
        }
        this.footer = footer;
    }

    public void setHeader(TitleBar header) {
        if (header != null) {
            header.setParent(this);
            // Index 0 keeps the header above the footer, whichever is set first.
            contentLayout.addView(header.getView(), 0);
        }
        this.header = header;
    }

    /**
     * The center pager is created on the first part, and every part is added to it as a page.
     */
    public void addPart(RefreshScrollContainer part) {
        if (center == null) {
            // create the center widget on first use
            this.center = new ContentsWidget(page);
            setCenter(center);
        }
        part.setParent(center);
        center.addPage(part);
    }

    /**
     * Every call appends another view to root, so calling it again leaves the previous center in
     * place.
     */
    public void setCenter(ContentsWidget center) {
        center.setParent(this);
        this.center = center;
        root.addView(center.getView());
    }

    public FooterWidget getSidebar() {
        return sidebar;
    }

    public HeaderWidget getFooter() {
        return footer;
    }

    public ContentsWidget getCenter() {
        return center;
    }

    @Override
    public String getClassName() {
        return "Body";
    }

    @Override
    public View getView() {
        return root;
    }

    @Override
    public void jsConstructor() {
        super.jsConstructor();
        page.addWidget(this);
        buildLayout();
    }

    @Override
    protected void setWidgetStyle(StyleSheet style) {
        ColorUtils.applySize(root, style);
        ColorUtils.applyMargin(root, style);
        ColorUtils.applyVisibility(root, style);
        ColorUtils.applyPadding(root, style);
        // With no parent, the background goes on the activity frame instead of root.
        ColorUtils.applyBackground(parent == null ? frame : root, style);
    }
}
