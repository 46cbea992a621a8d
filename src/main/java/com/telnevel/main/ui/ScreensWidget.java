/*
 * Pages a list of ScreenWidget views sideways inside a PagerLayout and keeps a row of
 * PageIndicator dots under it in step with the pager. createComponentView builds the root column
 * and the pager. The dot row is added on the first getView, using the two dot drawables that
 * setImages loaded from files or drawable resources. items mirrors the pager's children in the
 * same order, so a widget's index in items is its page index, which removeItem uses to move the
 * selection. addItem only touches the pager, while appendItem and removeItem also resize the dots
 * and fix the selected one.
 */
package com.telnevel.main.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.ui.util.AssetDirs;
import app.ui.util.ColorUtils;

import java.util.ArrayList;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Shows ScreenWidget views as pages of a PagerLayout, with a PageIndicator row below that follows the
 * current page.
 */
public class ScreensWidget extends ClickableWidget {
    /**
     * Vertical column: the pager first, then the dot row once buildIndicator adds it.
     */
    private LinearLayout rootLayout;
    /**
     * Holds one child view per entry of items, in the same order.
     */
    com.telnevel.main.view.PagerLayout pager;
    private LinearLayout indicatorHolder;
    private com.telnevel.main.view.PageIndicator pageIndicator;
    /**
     * Dot drawables for the indicator, set by setImages and null until then.
     */
    private BitmapDrawable firstImage, secondImage;
    /**
     * Widgets whose views are in the pager, kept so clear and removeItem can also unregister them
     * from the page.
     */
    ArrayList<ScreenWidget> items = new ArrayList<>();

    private void buildViews() {
        rootLayout = new LinearLayout(page.getContext());
        pager = new com.telnevel.main.view.PagerLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        // Weight 1 lets the screens take the leftover height when the parent is a vertical
        // LinearLayout.
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        rootLayout.setLongClickable(true);
        pager.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        pager.setForegroundGravity(Gravity.CENTER);
        rootLayout.addView(pager);
    }

    /**
     * Runs on the first getView call. It reads firstImage and secondImage at that moment, so setImages
     * must be called before the view is requested.
     */
    private void buildIndicator() {
        RelativeLayout indicatorLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        indicatorLayout.setLayoutParams(relativeLayoutParams);
        indicatorHolder = new LinearLayout(context);
        indicatorHolder.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        indicatorHolder.setLayoutParams(linearLayoutParams);
        pageIndicator = new com.telnevel.main.view.PageIndicator(context);
        pageIndicator.setGravity(Gravity.CENTER);
        pageIndicator.setIndicatorDrawables(firstImage, secondImage);
        // The dot count is the number of pages present right now; pages added later through
        // addItem are counted on the next getView.
        pageIndicator.setCount(pager.getChildCount());
        pageIndicator.selectIndex(0);
        // The indicator is the pager's scroll callback, so swiping moves the selected dot.
        pager.setScrollToScreenCallback(pageIndicator);
        indicatorHolder.addView(pageIndicator, linearLayoutParams);
        indicatorLayout.addView(indicatorHolder, relativeLayoutParams);
        rootLayout.addView(indicatorLayout);
    }

    public void clear() {

        // Each widget is unregistered from the page as well as dropped from the pager.
        for (ScreenWidget item : items)
            page.removeWidget(item);
        items.clear();
        pager.removeAllViews();
        pageIndicator.removeAllViews();
    }

    public void addItem(ScreenWidget item) {
        // An item without a view is ignored and not tracked.
        if (item.getView() != null) {
            items.add(item);
            pager.addView(item.getView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void setImages(String values) {
        // two images are required
        if (StringUtils.isNotBlank(values)) {
            // Only the first two comma-separated names are used, e.g. "on.png,off.png" gives
            // ["on.png", "off.png"]; with a single name nothing is loaded and the old drawables
            // stay.
            String[] parts = values.trim().split(",");
            if (parts.length > 1) {
                String image1 = parts[0];
                String image2 = parts[1];
                String imagePath1 = AssetDirs.getRootPath(context) + image1;
                String imagePath2 = AssetDirs.getRootPath(context) + image2;

                Bitmap firstBitmap = BitmapFactory.decodeFile(imagePath1);
                // fall back to a drawable resource with the same base name
                if (firstBitmap == null) {
                    // The file name, with everything from its first dot onward removed, is looked
                    // up as a drawable, e.g. "img/dot.on.png" becomes "dot"; an id of 0 means no
                    // such resource.
                    int id = context.getResources().getIdentifier(
                            FilenameUtils.getName(imagePath1).replaceAll("\\.\\S+", ""), "drawable",
                            context.getPackageName());
                    if (id != 0) {
                        firstBitmap = BitmapFactory.decodeResource(context.getResources(), id);
                    }
                }
                Bitmap secondBitmap = BitmapFactory.decodeFile(imagePath2);
                if (secondBitmap == null) {
                    int id = context.getResources().getIdentifier(
                            FilenameUtils.getName(imagePath2).replaceAll("\\.\\S+", ""), "drawable",
                            context.getPackageName());
                    if (id != 0) {
                        secondBitmap = BitmapFactory.decodeResource(context.getResources(), id);

                    }
                }
                // If neither the file nor the resource decoded, the drawable wraps a null bitmap.
                firstImage = new BitmapDrawable(context.getResources(), firstBitmap);
                secondImage = new BitmapDrawable(context.getResources(), secondBitmap);
            }
        }
    }

    public void appendItem(ScreenWidget item) {
        if (item.getView() != null) {
            items.add(item);
            pager.addView(item.getView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Unlike addItem, the dots are resized at once and the current dot is reselected so it
            // stays highlighted.
            pageIndicator.setCount(pager.getChildCount());
            int i = pageIndicator.getCurrentIndex();
            pageIndicator.selectIndex(i);
        }
    }

    public void removeItem(ScreenWidget item) {
        if (item.getView() != null) {
            // The index is read before removal, since it tells whether the removed page sat at or
            // before the shown one.
            int index = items.indexOf(item);
            items.remove(item);
            pager.removeView(item.getView());
            pageIndicator.setCount(pager.getChildCount());
            int currentIndex = pageIndicator.getCurrentIndex();
            // Removing the shown page or one before it shifts later pages left by one, so the
            // selection steps back and the pager snaps there. Example: pages A, B, C with C shown
            // at index 2; removing B at index 1 selects and snaps to 1, which is C again. Removing
            // index 0 while 0 is shown keeps 0.
            if (index <= currentIndex) {
                currentIndex = currentIndex > 0 ? currentIndex - 1 : 0;
                pageIndicator.selectIndex(currentIndex);
                pager.snapToScreen(currentIndex);
            } else {
                pageIndicator.selectIndex(currentIndex);
            }
            page.removeWidget(item);
        }
    }

    @Override
    public View getView() {
        // Built once; a later call only recounts the dots for pages added with addItem.
        if (pageIndicator == null) buildIndicator();
        else if (pageIndicator.getChildCount() != pager.getChildCount()) pageIndicator.setCount(pager.getChildCount());
        return rootLayout;
    }

    @Override
    protected View createComponentView() {
        // The pager is created here, before addItem or getView can use it.
        buildViews();
        return rootLayout;
    }

    @Override
    public void jsConstructor() {
        super.jsConstructor();
    }

    @Override
    protected void setWidgetStyle(StyleSheet style) {
        ColorUtils.applyBackground(rootLayout, style);
        ColorUtils.applyBorder(rootLayout, style);
        ColorUtils.applyPadding(rootLayout, style);
    }

}
