/*
 * Adapts the refresh library's ClassicsHeader into a widget configured from a page node.
 * parseWidgetXmlNode first calls bindHeader. Inside a RefreshScrollContainer, and only when the
 * element has no children, this takes that container's layout header and makes it this widget's
 * view instead of the LinearLayout from createComponentView. Colour, image and text setters then
 * apply to that header. With no header bound they at most store the raw value. The RefreshHeader
 * callbacks do no work, and script callback attributes are only held for their getters.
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
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import org.apache.commons.lang3.StringUtils;

public class RefreshHeaderWidget extends JsAbstractContainer implements RefreshHeader {
    /**
     * Assigned only by bindHeader and otherwise null; every setter that changes the view checks it
     * first.
     */
    private ClassicsHeader header;

    private String primaryColor;
    private String accentColor;
    private boolean pullEnabled;
    /**
     * Script callback values taken from node attributes as strings; they are held here and
     * returned by the getters.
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
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }
    @Override
    @NonNull
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;//Translate 跟随滑动的样式
    }
    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {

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
        // Unlike the footer widget, this reports horizontal drag as supported, while
        // onHorizontalDrag itself does nothing.
        return true;
    }

    public ClassicsHeader getHeader() {
        return header;
    }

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

        // The path is always kept for getArrowSrc; the drawable is applied to the header inside
        // the load callback once ViewUtils delivers it.
        if (StringUtils.isNotEmpty(src) && header != null) {
            ViewUtils.loadImage(context, src, new ViewUtils.LoadCallback() {
                @Override
                public void onLoad(Drawable drawable) {
                    header.setArrowDrawable(drawable);
                }
            });
        }
    }

    public String getArrowSrc() {
        return arrowSrc;
    }

    public void setProgressSrc(String src) {
        this.progressSrc = src;

        // Same flow as the arrow: the path is stored, and the progress drawable is set only when
        // the load callback fires with a bound header.
        if (StringUtils.isNotEmpty(src) && header != null) {
            ViewUtils.loadImage(context, src, new ViewUtils.LoadCallback() {
                @Override
                public void onLoad(Drawable drawable) {
                    header.setProgressDrawable(drawable);
                }
            });
        }
    }

    public String getProgressSrc() {
        return progressSrc;
    }

    public void setPrimaryColor(String primaryColor) {
        this.primaryColor = primaryColor;

        if (StringUtils.isNotEmpty(primaryColor) && header != null) {
            // Color.parseColor accepts values such as "#RRGGBB" or a colour name and throws
            // IllegalArgumentException otherwise, which would stop node parsing.
            header.setPrimaryColor(Color.parseColor(primaryColor));
        }
    }

    public String getPrimaryColor() {
        return primaryColor;
    }

    public void setAccentColor(String accentColor) {
        this.accentColor = accentColor;

        if (StringUtils.isNotEmpty(accentColor) && header != null) {
            // Uses the same parsing rules as the primary colour; an empty value leaves the
            // header's accent colour unchanged.
            header.setAccentColor(Color.parseColor(accentColor));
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
     * get refresh header from parent RefreshScrollContainer
     */
    public void bindHeader() {
        if (parent instanceof RefreshScrollContainer && children.size() == 0) {
            // The cast requires a ClassicsHeader in the container's layout, or it throws
            // ClassCastException. Replacing componentView makes the library header this widget's
            // view.
            header = (ClassicsHeader) ((RefreshScrollContainer) parent).getRefreshLayout().getRefreshHeader();
            componentView = header;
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
        if (StringUtils.isNotEmpty(pullingText) && header != null) {
            // This writes a static field of ClassicsHeader, so the text is shared by every
            // ClassicsHeader in the process. The text is not stored in this widget, and the getter
            // reads the same static.
            ClassicsHeader.REFRESH_HEADER_PULLING = pullingText;
        }
    }

    public String getPullingText() {
        return ClassicsHeader.REFRESH_HEADER_PULLING;
    }

    public void setReleaseText(String releaseText) {
        // Shared static field like the pulling text; empty text or an unbound header keeps the
        // current value.
        if (StringUtils.isNotEmpty(releaseText) && header != null) {
            ClassicsHeader.REFRESH_HEADER_RELEASE = releaseText;
        }
    }

    public String getReleaseText() {
        return ClassicsHeader.REFRESH_HEADER_RELEASE;
    }

    public void setUpdateText(String updateText) {
        // Sets the shared last-update text, used by the header variant in place of the footer's
        // no-more-data text.
        if (StringUtils.isNotEmpty(updateText) && header != null) {
            ClassicsHeader.REFRESH_HEADER_UPDATE = updateText;
        }
    }

    public String getUpdateText() {
        return ClassicsHeader.REFRESH_HEADER_UPDATE;
    }

    public void setLoadingText(String loadingText) {
        if (StringUtils.isNotEmpty(loadingText) && header != null) {
            ClassicsHeader.REFRESH_HEADER_LOADING = loadingText;
        }
    }

    public String getLoadingText() {
        return ClassicsHeader.REFRESH_HEADER_LOADING;
    }

    public void setRefreshingText(String refreshingText) {
        // Shared static field; the value outlives this widget and is what getRefreshingText
        // returns.
        if (StringUtils.isNotEmpty(refreshingText) && header != null) {
            ClassicsHeader.REFRESH_HEADER_REFRESHING = refreshingText;
        }
    }

    public String getRefreshingText() {
        return ClassicsHeader.REFRESH_HEADER_REFRESHING;
    }

    public void setFinishText(String finishText) {
        if (StringUtils.isNotEmpty(finishText) && header != null) {
            ClassicsHeader.REFRESH_HEADER_FINISH = finishText;
        }
    }

    public String getFinishText() {
        return ClassicsHeader.REFRESH_HEADER_FINISH;
    }

    public void setFailedText(String failedText) {
        if (StringUtils.isNotEmpty(failedText) && header != null) {
            ClassicsHeader.REFRESH_HEADER_FAILED = failedText;
        }
    }

    public String getFailedText() {
        return ClassicsHeader.REFRESH_HEADER_FAILED;
    }

    @Override
    public void jsConstructor() {
        super.jsConstructor();
    }

    @Override
    public void parseWidgetXmlNode() {
        // Binding must run before the setters, because each one leaves the view untouched while
        // header is null. No title text size is set here, unlike the footer widget.
        bindHeader();

        // Empty attribute values leave the header's settings as they are, since each setter skips
        // empty strings.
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
        setUpdateText(node.attr("updateText"));
        // Callback attributes are stored exactly as read, empty strings included, whether or not a
        // header was bound.
        setOnMoving(node.attr("onmoving"));
        setOnPull(node.attr("onpull"));
        setOnReleased(node.attr("onreleased"));
        setOnStartAnimator(node.attr("onstartanimator"));
        setOnFinish(node.attr("onfinish"));
    }
}
