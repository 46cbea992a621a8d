/*
 * Adapts the refresh library's ClassicsFooter into a widget configured from a page node.
 * parseWidgetXmlNode first calls bindFooter. Inside a RefreshScrollContainer, and only when the
 * element has no children, this takes that container's layout footer and makes it this widget's
 * view, in place of the LinearLayout from createComponentView. Colour, image and text setters then
 * push values into that footer. With no footer bound they at most store the raw value and change
 * nothing on screen. The RefreshFooter callbacks do no work, and the script callback attributes
 * are only held for their getters.
 */
package com.telnevel.main.ui;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import app.ui.util.ViewUtils;

import com.telnevel.main.javascript.JsAbstractContainer;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import org.apache.commons.lang3.StringUtils;

public class RefreshFooterWidget extends JsAbstractContainer implements RefreshFooter {
    /**
     * Assigned only by bindFooter and otherwise null; every setter that touches the view checks it
     * first.
     */
    private ClassicsFooter footer;

    private String primaryColor;
    private String accentColor;
    private boolean pullEnabled;
    /**
     * Script callback values set from the node's attributes as strings; they are held here and
     * returned by the matching getters.
     */
    private Object onMoving;
    private Object onPull;
    private Object onReleased;
    private Object onStartAnimator;
    private Object onFinish;
    private String arrowSrc;
    private String progressSrc;

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        return 0;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {

    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int extendHeight) {

    }
    @Override
    @NonNull
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;//Translate 跟随滑动的样式
    }//指定为平移，不能null
    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int extendHeight) {

    }
    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }
    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }
    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {}
    @Override
    public boolean isSupportHorizontalDrag() {
        return false;//是否启用水平拖动
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        // Returns false for either flag and records nothing in this widget.
        return false;//提示数据全部加载完成，没有更多数据
    }

    public ClassicsFooter getFooter() {
        return footer;
    }

    // javascript callbacks
    public void setOnMoving(Object onMoving) {
        this.onMoving = onMoving;
    }

    public void setOnPull(Object onPull) {
        this.onPull = onPull;
    }

    public void setOnReleased(Object onReleased) {
        this.onReleased = onReleased;
    }

    public void setOnStartAnimator(Object onStartAnimator) {
        this.onStartAnimator = onStartAnimator;
    }

    public void setOnFinish(Object onFinish) {
        this.onFinish = onFinish;
    }

    public void setArrowSrc(String src) {
        this.arrowSrc = src;

        // The path is kept even when nothing can be loaded, so getArrowSrc still returns the
        // attribute. The drawable is set on the footer inside the load callback, when ViewUtils
        // delivers it.
        if (StringUtils.isNotEmpty(src) && footer != null) {
            ViewUtils.loadImage(context, src, new ViewUtils.LoadCallback() {
                @Override
                public void onLoad(Drawable drawable) {
                    footer.setArrowDrawable(drawable);
                }
            });
        }
    }

    public String getArrowSrc() {
        return arrowSrc;
    }

    public void setProgressSrc(String src) {
        this.progressSrc = src;

        // Same flow as the arrow image: the path is always stored, and the progress drawable is
        // set on the footer only once the load callback fires.
        if (StringUtils.isNotEmpty(src) && footer != null) {
            ViewUtils.loadImage(context, src, new ViewUtils.LoadCallback() {
                @Override
                public void onLoad(Drawable drawable) {
                    footer.setProgressDrawable(drawable);
                }
            });
        }
    }

    public String getProgressSrc() {
        return progressSrc;
    }

    public void setPrimaryColor(String primaryColor) {
        this.primaryColor = primaryColor;

        if (StringUtils.isNotEmpty(primaryColor) && footer != null) {
            // Color.parseColor accepts forms such as "#RRGGBB", "#AARRGGBB" or a colour name like
            // "red". It throws IllegalArgumentException on anything else, which would stop the
            // rest of node parsing.
            footer.setPrimaryColor(Color.parseColor(primaryColor));
        }
    }

    public String getPrimaryColor() {
        return primaryColor;
    }

    public void setAccentColor(String accentColor) {
        this.accentColor = accentColor;

        if (StringUtils.isNotEmpty(accentColor) && footer != null) {
            // Uses the same parsing and throwing rules as the primary colour; an empty value
            // leaves the footer's accent colour as it was.
            footer.setAccentColor(Color.parseColor(accentColor));
        }
    }

    public String getAccentColor() {
        return accentColor;
    }


    public Object getOnMoving() {
        return onMoving;
    }

    public Object getOnPull() {
        return onPull;
    }

    public Object getOnReleased() {
        return onReleased;
    }

    public Object getOnStartAnimator() {
        return onStartAnimator;
    }

    public Object getOnFinish() {
        return onFinish;
    }

    @Override
    protected View createComponentView() {
        LinearLayout layout = createLinearLayout();
        layout.setGravity(Gravity.LEFT | Gravity.TOP);

        return layout;
    }

    /**
     * get refresh footer from parent RefreshScrollContainer
     */
    public void bindFooter() {
        if (parent instanceof RefreshScrollContainer && children.size() == 0) {
            // The cast requires that the container's layout holds a ClassicsFooter; any other
            // footer type throws ClassCastException. Replacing componentView makes the library
            // footer the view this widget reports.
            footer = (ClassicsFooter) ((RefreshScrollContainer) parent).getRefreshLayout().getRefreshFooter();
            componentView = footer;
        }
    }

    public boolean isPullEnabled() {
        return pullEnabled;
    }

    public void setPullEnabled(boolean pullEnabled) {
        this.pullEnabled = pullEnabled;
    }

    @Override
    public void setPrimaryColors(int... colors) {
    }

    public void setPullingText(String pullingText) {
        if (StringUtils.isNotEmpty(pullingText) && footer != null) {
            // This writes a static field of ClassicsFooter, so the text is shared by every
            // ClassicsFooter in the process, not just this one. The text is not kept in this
            // widget, and the getter reads the same static field.
            ClassicsFooter.REFRESH_FOOTER_PULLING = pullingText;
        }
    }

    public String getPullingText() {
        return ClassicsFooter.REFRESH_FOOTER_PULLING;
    }

    public void setReleaseText(String releaseText) {
        if (StringUtils.isNotEmpty(releaseText) && footer != null) {
            // Same shared static field pattern as the pulling text; an empty text or an unbound
            // footer leaves the current value in place.
            ClassicsFooter.REFRESH_FOOTER_RELEASE = releaseText;
        }
    }

    public String getReleaseText() {
        return ClassicsFooter.REFRESH_FOOTER_RELEASE;
    }

    public void setLoadingText(String loadingText) {
        if (StringUtils.isNotEmpty(loadingText) && footer != null) {
            // Shared static field again; the value set here stays after this widget is gone and is
            // what getLoadingText returns.
            ClassicsFooter.REFRESH_FOOTER_LOADING = loadingText;
        }
    }

    public String getLoadingText() {
        return ClassicsFooter.REFRESH_FOOTER_LOADING;
    }


    public void setNothingText(String nothingText) {
        if (StringUtils.isNotEmpty(nothingText) && footer != null) {
            // Sets the shared no-more-data text, only when a footer is bound and the text is
            // non-empty.
            ClassicsFooter.REFRESH_FOOTER_NOTHING = nothingText;
        }
    }

    public String getNothingText() {
        return ClassicsFooter.REFRESH_FOOTER_NOTHING;
    }

    public void setRefreshingText(String refreshingText) {
        if (StringUtils.isNotEmpty(refreshingText) && footer != null) {
            ClassicsFooter.REFRESH_FOOTER_REFRESHING = refreshingText;
        }
    }

    public String getRefreshingText() {
        return ClassicsFooter.REFRESH_FOOTER_REFRESHING;
    }

    public void setFinishText(String finishText) {
        if (StringUtils.isNotEmpty(finishText) && footer != null) {
            ClassicsFooter.REFRESH_FOOTER_FINISH = finishText;
        }
    }

    public String getFinishText() {
        return ClassicsFooter.REFRESH_FOOTER_FINISH;
    }

    public void setFailedText(String failedText) {
        if (StringUtils.isNotEmpty(failedText) && footer != null) {
            ClassicsFooter.REFRESH_FOOTER_FAILED = failedText;
        }
    }

    public String getFailedText() {
        return ClassicsFooter.REFRESH_FOOTER_FAILED;
    }

    @Override
    public void jsConstructor() {
        super.jsConstructor();
    }

    @Override
    public void parseWidgetXmlNode() {
        // Binding must come first, because every setter below leaves the view alone while footer
        // is still null.
        bindFooter();

        // no footer is bound when the element has its own children or is not inside a RefreshScrollContainer
        if (footer != null) {
            footer.setTextSizeTitle(14);
        }

        // An empty attribute value leaves the matching footer setting unchanged, since each setter
        // skips empty strings.
        setPrimaryColor(node.attr("primaryColor"));
        setAccentColor(node.attr("accentColor"));

        setArrowSrc(node.attr("arrowSrc"));
        setProgressSrc(node.attr("progressSrc"));

        setPullingText(node.attr("pullingText"));
        setRefreshingText(node.attr("refreshingText"));
        setLoadingText(node.attr("loadingText"));
        setReleaseText(node.attr("releaseText"));
        setFinishText(node.attr("finishText"));
        setFailedText(node.attr("failedText"));
        setNothingText(node.attr("nothingText"));
        // Callback attributes are stored exactly as read, including empty strings, whether or not
        // a footer was bound.
        setOnMoving(node.attr("onmoving"));
        setOnPull(node.attr("onpull"));
        setOnReleased(node.attr("onreleased"));
        setOnStartAnimator(node.attr("onstartanimator"));
        setOnFinish(node.attr("onfinish"));
    }
}
