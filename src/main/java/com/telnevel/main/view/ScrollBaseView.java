package com.telnevel.main.view;

import android.content.Context;
import android.widget.TextView;

/**
 * The text view of a label. ScrollTouchView builds on it to route touches to its widget.
 */
public class ScrollBaseView extends TextView {

    public ScrollBaseView(Context context) {
        super(context);
    }
}
