package com.telnevel.main.javascript;

import com.telnevel.main.ui.PagerItem;

/**
 * Script-facing "PagerItem": one page of a Pager.
 */
public class JsPagerItem extends PagerItem {

    @Override
    public String getClassName() {
        return "PagerItem";
    }

    @Override
    public void jsConstructor() {
        super.jsConstructor();
    }
}
