package com.telnevel.main.javascript;

import com.telnevel.main.ui.ProgressWidget;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Undefined;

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

    public double jsGet_percent() {
        return getPercent();
    }

    public void jsSet_percent(Object percent) {
        setPercent(percent == null || percent instanceof Undefined ? null : Context.toString(percent));
    }

    public String jsGet_text() {
        return getText();
    }

    public void jsSet_text(Object text) {
        setText(text == null || text instanceof Undefined ? null : Context.toString(text));
    }
}
