/*
 * Builds a centred, horizontally padded TextView that fills the row's height and sizes its width
 * to its text. A click first closes the owning SwipeMenuView, if there is one, and then runs the
 * stored onclick handler. The owner is linked through setMenu, which SwipeMenuView calls when the
 * item is added and again with null when it is removed.
 */
package com.telnevel.main.ui;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnevel.main.javascript.JsComponent;

import app.ui.util.ColorUtils;
import app.ui.util.EventDispatcher;
import app.ui.util.ViewUtils;


/**
 * One action button of a swipe menu: its text on a red ground (style may change both). A click
 * closes the menu, then runs onclick.
 */
public abstract class SwipeMenuItemView extends JsComponent {
    private TextView textView;
    private SwipeMenuView menu;

    @Override
    protected View createComponentView() {
        textView = new TextView(context);
        // 16 dp converted to pixels, so the side padding scales with screen density.
        int padding = ViewUtils.dpToPxInt(context, 16);
        textView.setPadding(padding, 0, padding, 0);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundColor(0xFFE84E40);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menu != null) {
                    menu.close();
                }
                // The handler's result is not used; the menu has already been told to close.
                EventDispatcher.invokeClick(SwipeMenuItemView.this, onclick);
            }
        });
        return textView;
    }

    /** The click listener is installed once in createComponentView; this keeps the handler. */
    @Override
    public void setOnclick(Object onclick) {
        this.onclick = onclick;
    }

    void setMenu(SwipeMenuView menu) {
        this.menu = menu;
    }

    public String getText() {
        return textView.getText().toString();
    }

    public void setText(String text) {
        // null shows as empty text, so getText then returns an empty string rather than "null".
        textView.setText(text == null ? "" : text);
    }

    public String jsGet_text() {
        return getText();
    }

    public void jsSet_text(Object text) {
        setText(toText(text));
    }

    @Override
    protected void setComponentStyle(StyleSheet style) {
        ColorUtils.applyTextStyle(textView, style);
        ColorUtils.applyFontStyle(textView, style);
    }
}
