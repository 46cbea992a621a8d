/*
 * Adds hooks for the start and end of adding an item.
 */
package com.telnevel.main.ui;

public interface TitleItemListener extends ViewProvider {
    void onAddStart(StyledWidget item);
    void onAddEnd(StyledWidget item);
}
