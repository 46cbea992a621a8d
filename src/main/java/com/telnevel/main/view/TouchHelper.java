package com.telnevel.main.view;

import com.telnevel.main.ui.RefreshScrollContainer;

/**
 * Touch helper of a content container; it only keeps the container it was made for.
 */
public class TouchHelper {
    private final RefreshScrollContainer container;

    public TouchHelper(RefreshScrollContainer container) {
        this.container = container;
    }
}
