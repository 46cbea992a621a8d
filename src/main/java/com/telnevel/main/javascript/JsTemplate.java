/*
 * Registers TemplateWidget with scripts as the class Template; its constructor only calls the
 * superclass one.
 */
package com.telnevel.main.javascript;

import com.telnevel.main.ui.TemplateWidget;

/**
 * Script class Template.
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
}
