package com.telnevel.main.view;

import com.telnevel.main.ui.RefreshScrollContainer;

/**
 * Touch helper of a content container. The container handles its touches itself, so the helper
 * keeps nothing.
 */
public class TouchHelper {

    public TouchHelper(RefreshScrollContainer container) {
    }
}
