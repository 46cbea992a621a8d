package com.telnevel.main.view;

import android.content.Context;
import android.widget.TextView;

/**
 * The text view of a label. TextTouchView builds on it to route touches to its widget.
 */
public class BaseTextView extends TextView {

    public BaseTextView(Context context) {
        super(context);
    }
}
