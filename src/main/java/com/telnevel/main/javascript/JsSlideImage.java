/*
 * Exposes a slide image carousel to Rhino scripts as "SlideImage", holding SlideImageEntry items
 * plus display settings such as autoplay, interval and indicator. Items are managed through add,
 * remove and clear. Every setting setter converts its value with String.valueOf before delegating
 * to the inherited view.
 */
package com.telnevel.main.javascript;

import app.ui.util.EventDispatcher;

import com.telnevel.main.ui.SlideImageEntry;
import com.telnevel.main.ui.SlideImageView;
import com.telnevel.main.ui.StyledWidget;

import org.mozilla.javascript.NativeArray;

public class JsSlideImage extends SlideImageView {
    @Override
    public String getClassName() {
        return "SlideImage";
    }

    @Override
    public void jsConstructor() {
        super.jsConstructor();
    }

    /**
     * Only SlideImageEntry arguments are added; other values are ignored without error.
     */
    public void jsFunction_add(final Object obj) {
        if (obj instanceof SlideImageEntry) {
            this.addItem((SlideImageEntry) obj);
        }
    }

    public void jsFunction_clear() {
        this.clearItems();
    }

    /**
     * Accepts either the entry itself or its numeric position. For a Double 0.0 the index becomes
     * 0, and the entry at that position is looked up in getItems before removal. An index outside
     * the list throws IndexOutOfBoundsException from List.get. Any other argument type returns
     * with no change.
     */
    public void jsFunction_remove(final Object obj) {
        StyledWidget itemView = null;
        if (obj instanceof SlideImageEntry) {
            itemView = (SlideImageEntry) obj;
        } else if (obj instanceof Double || obj instanceof Integer) {
            final int index = EventDispatcher.toInteger(obj);
            itemView = this.getItems().get(index);
        } else {
            return;
        }
        this.removeItem(itemView);
    }

    public boolean jsGet_autoPlay() {
        return this.isAutoPlay();
    }

    public boolean jsGet_fillWidth() {
        return this.isFillWidth();
    }

    public String jsGet_indicatorBackground() {
        return this.getIndicatorBackground();
    }

    public String jsGet_indicatorIcon() {
        return this.getIndicatorIcon();
    }

    public String jsGet_indicatorPosition() {
        return this.getIndicatorPosition();
    }

    public int jsGet_interval() {
        return this.getInterval();
    }

    /**
     * A new NativeArray is built from toArray on every read.
     */
    public NativeArray jsGet_items() {
        return new NativeArray(this.getItems().toArray());
    }

    public boolean jsGet_scalable() {
        return this.isScalable();
    }

    public void jsSet_autoPlay(final Object value) {
        this.setAutoPlay(String.valueOf(value));
    }

    public void jsSet_fillWidth(final Object value) {
        this.setFillWidth(String.valueOf(value));
    }

    public void jsSet_indicatorBackground(final Object value) {
        this.setIndicatorBackground(String.valueOf(value));
    }

    public void jsSet_indicatorIcon(final Object value) {
        this.setIndicatorIcon(String.valueOf(value));
    }

    public void jsSet_indicatorPosition(final Object value) {
        this.setIndicatorPosition(String.valueOf(value));
    }

    /**
     * The interval arrives as text, so a Double 3000 is passed as "3000.0".
     */
    public void jsSet_interval(final Object value) {
        this.setInterval(String.valueOf(value));
    }

    public void jsSet_scalable(final Object value) {
        this.setScalable(String.valueOf(value));
    }
}
