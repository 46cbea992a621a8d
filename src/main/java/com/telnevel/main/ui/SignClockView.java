/*
 * Shows a round clock face whose text is refreshed each second by a self-reposting ticker in the
 * inner Face view. Each tick reads the device calendar, writes HH:mm:ss into the time view and
 * asks isActiveAt about the current second of the day, which sets the face's color and enabled
 * state. The click handler parses that same displayed text back into seconds and checks isActiveAt
 * again before dispatching onclick. The bound and tint setters call Face.tick so a change shows at
 * once, which needs createComponentView to have run first, since they use face.
 */
package com.telnevel.main.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnevel.main.javascript.JsComponent;

import app.ui.util.ColorUtils;
import app.ui.util.EventDispatcher;
import app.ui.util.ViewUtils;

import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * A round check-in clock: the live time (HH:mm:ss) between a top and a bottom tip. It is active
 * from startTime to endTime ("HH:mm" or "HH:mm:ss"; an end before the start runs past midnight,
 * a missing bound is open); only then is it colored and does a click fire onclick(time).
 */
public class SignClockView extends JsComponent {
    /**
     * Hours take one or two digits and minutes exactly two, with an optional seconds group; find()
     * is used, so the time may sit inside longer text, e.g. "at 9:05 pm" reads as 9:05.
     */
    private static final Pattern TIME = Pattern.compile("(\\d{1,2}):(\\d{2})(?::(\\d{2}))?");
    /**
     * Edge of the square face in dp, converted to pixels in Face.onMeasure.
     */
    private static final int SIZE_DP = 160;

    private String startTime;
    private String endTime;
    private String topTip;
    private String bottomTip;

    private Face face;
    private TextView topTipView;
    private TextView timeView;
    private TextView bottomTipView;
    /**
     * Opaque blue used while active until a tint-color style replaces it; an inactive face is
     * light gray instead.
     */
    private int activeColor = 0xFF1E88E5;
    /**
     * One oval drawable is the face background for its whole life; tick recolors it in place.
     */
    private final GradientDrawable circle = new GradientDrawable();

    /**
     * Seconds into the day of a time, or -1 for text that holds none.
     */
    private static int seconds(String text) {
        // Null text gets no matcher and so returns -1, the same as text without a time.
        Matcher m = text == null ? null : TIME.matcher(text);
        if (m == null || !m.find()) {
            return -1;
        }
        // Example: "08:30" gives 8*3600 + 30*60 = 30600, and "08:30:15" adds 15 for 30615.
        return Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60
                + (m.group(3) == null ? 0 : Integer.parseInt(m.group(3)));
    }

    /**
     * Whether the clock is active at the given second of the day.
     */
    boolean isActiveAt(int now) {
        int start = seconds(startTime);
        int end = seconds(endTime);
        // A missing or unreadable bound counts as open, so its side of the test passes.
        boolean afterStart = start < 0 || now >= start;
        boolean beforeEnd = end < 0 || now < end;
        // When both bounds exist and end is earlier than start the window wraps midnight and
        // either side suffices: with 22:00 to 06:00, 23:00 (82800) passes afterStart and 05:00
        // (18000) passes beforeEnd.
        if (start >= 0 && end >= 0 && end < start) {
            return afterStart || beforeEnd;
        }
        // Otherwise both must hold and the end is exclusive: with 08:00 to 09:00, 09:00:00 is
        // inactive, and equal bounds leave no active second.
        return afterStart && beforeEnd;
    }

    @Override
    protected View createComponentView() {
        FrameLayout layout = new FrameLayout(context);
        // The outer frame spans the full width so the fixed-size face can be centered horizontally
        // inside it.
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        face = new Face(context);
        face.setOrientation(LinearLayout.VERTICAL);
        face.setGravity(Gravity.CENTER);
        circle.setShape(GradientDrawable.OVAL);
        face.setBackground(circle);
        topTipView = tipView();
        timeView = tipView();
        timeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        bottomTipView = tipView();
        face.addView(topTipView);
        face.addView(timeView);
        face.addView(bottomTipView);
        face.setOnClickListener(v -> {
            String time = timeView.getText().toString();
            // The displayed text, not a new clock reading, is checked and passed to onclick, so
            // the handler gets exactly the time shown, e.g. "08:15:42".
            if (isActiveAt(seconds(time))) {
                EventDispatcher.dispatch(this, "onclick", onclick, new Object[]{time});
            }
        });
        layout.addView(face, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
        // The first tick fills the time and color before the view is attached; after attaching,
        // the ticker keeps them current.
        face.tick();
        return layout;
    }

    /**
     * Tips start hidden and showText reveals one once it has text; tick makes the time view
     * visible.
     */
    private TextView tipView() {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setVisibility(View.GONE);
        return view;
    }

    private static void showText(TextView view, String text) {
        view.setText(text);
        // Null or empty text hides the view as GONE, so an absent tip takes no space in the face.
        view.setVisibility(StringUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * The clock's click goes to its face, and only while it is active.
     */
    @Override
    public void setOnclick(Object onclick) {
        // The face's listener reads this field at click time, so a handler replaced later applies
        // from the next click.
        this.onclick = onclick;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
        // Retick so color and enabled state follow the new bound now instead of at the next
        // second.
        face.tick();
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
        face.tick();
    }

    public String getTopTip() {
        return topTip;
    }

    public void setTopTip(String topTip) {
        this.topTip = topTip;
        showText(topTipView, topTip);
    }

    public String getBottomTip() {
        return bottomTip;
    }

    public void setBottomTip(String bottomTip) {
        this.bottomTip = bottomTip;
        showText(bottomTipView, bottomTip);
    }

    /**
     * color is the text color, tint-color the face's color while active.
     */
    @Override
    protected void setComponentStyle(StyleSheet style) {
        for (TextView view : new TextView[]{topTipView, timeView, bottomTipView}) {
            ColorUtils.applyTextStyle(view, style);
        }
        ColorUtils.applyFontStyle(timeView, style);
        // Only a non-empty tint-color replaces activeColor, and the retick repaints an active face
        // at once; otherwise the previous color stays.
        if (StringUtils.isNotEmpty(style.get("tint-color"))) {
            activeColor = ColorUtils.parseColor(style.get("tint-color"));
            face.tick();
        }
    }

    /**
     * The round face; a square of 160dp unless its parent allows less. While attached it shows
     * the time every second.
     */
    private class Face extends LinearLayout {
        private final Runnable ticker = new Runnable() {
            @Override
            public void run() {
                tick();
                // The delay is the rest of the current second, so runs land near whole seconds: at
                // x.340 s it waits 660 ms.
                postDelayed(this, 1000 - System.currentTimeMillis() % 1000);
            }
        };

        Face(Context context) {
            super(context);
        }

        void tick() {
            Calendar now = Calendar.getInstance();
            int hour = now.get(Calendar.HOUR_OF_DAY);
            int minute = now.get(Calendar.MINUTE);
            int second = now.get(Calendar.SECOND);
            timeView.setText(String.format(Locale.US, "%02d:%02d:%02d", hour, minute, second));
            timeView.setVisibility(View.VISIBLE);
            boolean active = isActiveAt(hour * 3600 + minute * 60 + second);
            circle.setColor(active ? activeColor : Color.LTGRAY);
            // The enabled state mirrors active; the click listener still runs its own isActiveAt
            // check.
            setEnabled(active);
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            // Starting on attach and stopping on detach keeps the ticker chain running only while
            // the face is in a window.
            post(ticker);
        }

        @Override
        protected void onDetachedFromWindow() {
            removeCallbacks(ticker);
            super.onDetachedFromWindow();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int size = ViewUtils.dpToPxInt(getContext(), SIZE_DP);
            // resolveSize shrinks the 160dp size to what each spec allows and the smaller side
            // wins: at 480px for 160dp with a 400px AT_MOST width, the face is 400 by 400.
            int side = Math.min(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
            // Both specs become EXACTLY so the children lay out inside that square and the oval
            // stays round.
            int exact = MeasureSpec.makeMeasureSpec(side, MeasureSpec.EXACTLY);
            super.onMeasure(exact, exact);
        }
    }
}
