package com.telnevel.main.view;

import android.content.Context;

/**
 * The vertical scroller of a Scroller widget: the same scroller as a content container's, made in
 * code. ScrollContainer.ScrollListener is the inherited listener.
 */
public class ScrollContainer extends ContentScrollView {

    public ScrollContainer(Context context) {
        super(context);
    }
}
