/*
 * Exposes one carousel entry to Rhino scripts as "SlideImageItem", with icon, src and text
 * properties and a saveToAlbum call passed through to the inherited entry.
 */
package com.telnevel.main.javascript;

import app.ui.util.StringConverter;

import com.telnevel.main.ui.SlideImageEntry;

public class JsSlideImageItem extends SlideImageEntry {
    @Override
    public String getClassName() {
        return "SlideImageItem";
    }

    @Override
    public void jsConstructor() {
        super.jsConstructor();
    }

    public void jsFunction_saveToAlbum(final Object obj) {
        this.saveToAlbum(obj);
    }

    public String jsGet_icon() {
        return this.getIcon();
    }

    public String jsGet_src() {
        return this.getSrc();
    }

    public String jsGet_text() {
        return this.getText();
    }

    /**
     * icon and src use String.valueOf, so null becomes "null", while text goes through
     * StringConverter.asString.
     */
    public void jsSet_icon(final Object icon) {
        this.setIcon(String.valueOf(icon));
    }

    public void jsSet_src(final Object src) {
        this.setSrc(String.valueOf(src));
    }

    public void jsSet_text(final Object text) {
        this.setText(StringConverter.asString(text));
    }
}
