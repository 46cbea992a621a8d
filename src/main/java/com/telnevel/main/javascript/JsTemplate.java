package com.telnevel.main.javascript;

import com.telnevel.main.ui.TemplateWidget;

/**
 * Script class Template: read-only access to a template's text and type.
 */
public class JsTemplate extends TemplateWidget {

    @Override
    public String getClassName() {
        return "Template";
    }

    @Override
    public void jsConstructor() {
        super.jsConstructor();
    }

    public String jsGet_text() {
        return getText();
    }

    public String jsGet_type() {
        return getType();
    }
}
