package com.telnevel.main.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.telnevel.main.javascript.JsWidget;

import res.R;
import app.ui.util.ColorUtils;

/**
 * The page's top-level widget. Its vertical root holds a title bar/header block, then the center
 * pager and the footer in the order they are set.
 */
public class BodyWidget extends JsWidget {
    private LinearLayout contentLayout;
    private TitleBar titleBar;
    private HeaderWidget header;
    private ContentsWidget center;
    private FooterWidget footer;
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
        // root layout: holds the title bar/header container, the center widget and the footer
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Clipping is off so children may draw beyond their bounds.
        root.setClipChildren(false);
        root.setClipToPadding(false);

        // holds the title bar and the header
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Added first, so the title bar/header block is always above the center and footer.
        root.addView(contentLayout);
        contentLayout.setClipChildren(false);
        contentLayout.setClipToPadding(false);

        applyDefaultCss();
    }

    private void applyDefaultCss() {
        setDefaultCss("background", "#E7E7E7");
    }

    public TitleBar getTitleBar() {
        return titleBar;
    }

    public void setFooter(FooterWidget footer) {
        if (footer != null) {
            footer.setParent(this);
            root.addView(footer.getView());
        }
        this.footer = footer;
    }

    public void setHeader(HeaderWidget header) {
        if (header != null) {
            header.setParent(this);
            contentLayout.addView(header.getView());
        }
        this.header = header;
    }

    public void setTitleBar(TitleBar titleBar) {
        if (titleBar != null) {
            titleBar.setParent(this);
            // Index 0 keeps the title bar above the header, whichever is set first.
            contentLayout.addView(titleBar.getView(), 0);
        }
        this.titleBar = titleBar;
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

    public FooterWidget getFooter() {
        return footer;
    }

    public HeaderWidget getHeader() {
        return header;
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
