// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout; not on Maven Central):
// the default header: arrow and "pull down to refresh" text, a busy ring while refreshing, and
// the time of the last successful refresh. The texts are shared by every header.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.internal.ClassicsBase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ClassicsHeader extends ClassicsBase implements RefreshHeader {
    public static String REFRESH_HEADER_PULLING = "Pull down to refresh";
    public static String REFRESH_HEADER_REFRESHING = "Refreshing...";
    public static String REFRESH_HEADER_LOADING = "Loading...";
    public static String REFRESH_HEADER_RELEASE = "Release to refresh";
    public static String REFRESH_HEADER_FINISH = "Refresh finished";
    public static String REFRESH_HEADER_FAILED = "Refresh failed";
    // A SimpleDateFormat pattern for the last update line.
    public static String REFRESH_HEADER_UPDATE = "'Last update' M-d HH:mm";

    private final TextView updateText;
    /**
     * Kept only in this object, so it starts as null and is lost with the view; the library's
     * classic header also stores its last update time in SharedPreferences and reads it back when
     * it is created.
     */
    private Date lastUpdate;

    public ClassicsHeader(Context context) {
        super(context);
        titleText.setText(REFRESH_HEADER_PULLING);
        updateText = new TextView(context);
        updateText.setTextColor(0xFF7C7C7C);
        updateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        updateText.setVisibility(View.GONE);
        textLayout.addView(updateText, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void setAccentColor(int color) {
        super.setAccentColor(color);
        updateText.setTextColor(color & 0x00FFFFFF | 0xA8000000);
    }

    private void showUpdateTime() {
        if (lastUpdate == null) {
            return;
        }
        String text;
        try {
            text = new SimpleDateFormat(REFRESH_HEADER_UPDATE, Locale.getDefault()).format(lastUpdate);
        } catch (IllegalArgumentException e) {
            // Not a date pattern: shown as it is.
            text = REFRESH_HEADER_UPDATE;
        }
        updateText.setText(text);
        updateText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        switch (newState) {
            case None:
            case PullDownToRefresh:
                titleText.setText(REFRESH_HEADER_PULLING);
                showArrow(0);
                showUpdateTime();
                break;
            case ReleaseToRefresh:
                titleText.setText(REFRESH_HEADER_RELEASE);
                showArrow(180);
                break;
            case Refreshing:
                titleText.setText(REFRESH_HEADER_REFRESHING);
                startProgress();
                break;
            case Loading:
                titleText.setText(REFRESH_HEADER_LOADING);
                hideIcons();
                break;
            default:
                break;
        }
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        stopProgress();
        titleText.setText(success ? REFRESH_HEADER_FINISH : REFRESH_HEADER_FAILED);
        if (success) {
            lastUpdate = new Date();
            showUpdateTime();
        }
        return FINISH_DELAY_MS;
    }
}
