package com.telnevel.main.javascript;

import com.telnevel.main.ui.HeaderWidget;

/**
 * <p>
 * The JavaScript wrapper for the header component
 *
 */
public class JsHeader extends HeaderWidget {

    @Override
    public String getClassName() {

        return "Header";
    }

    /**
     * Creates a new Header container
     */
    @Override
    public void jsConstructor() {

        // Scripts create this as "Header"; all construction is left to the base container.
        super.jsConstructor();
    }
}
