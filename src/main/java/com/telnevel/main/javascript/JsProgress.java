package com.telnevel.main.javascript;

import com.telnevel.main.ui.ProgressWidget;

import app.ui.util.StringConverter;

/**
 * Script class Progress: new Progress() gives a bar, new Progress({type: "circle"}) a ring.
 */
public class JsProgress extends ProgressWidget {

    @Override
    public String getClassName() {
        return "Progress";
    }

    @Override
    public void jsConstructor(Object opts) {
        super.jsConstructor(opts);
    }

    public float jsGet_percent() {
        return getPercent();
    }

    public String jsGet_text() {
        return getText();
    }

    /** A number or text such as "40%", as the markup's percent attribute takes. */
    public void jsSet_percent(Object percent) {
        setPercent(StringConverter.asString(percent));
    }

    public void jsSet_text(Object text) {
        setText(StringConverter.asString(text));
    }
}
