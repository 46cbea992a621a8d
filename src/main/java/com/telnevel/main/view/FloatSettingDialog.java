/*
 * Settings menu shown from the floating button. Tapping the blank area dismisses it, and the rows
 * open the list or settings page, show the current page's source, or reopen the current page. With
 * hideOptions set, the list, refresh and setting rows are hidden once the layout exists, which
 * leaves the source row and the blank area.
 */
package com.telnevel.main.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Toast;

import res.R;
import app.ui.util.ViewUtils;
import com.telnevel.main.ui.ImagPage;

public class FloatSettingDialog extends Dialog {
    private boolean hideOptions = false;

    public FloatSettingDialog(@NonNull Context context, int themeResId, boolean hideOptions) {
        super(context, themeResId);
        this.hideOptions = hideOptions;
    }

    /**
     * Must run after setContentView, since findViewById looks only in the inflated layout.
     */
    private void hideOptionalViews() {
        findViewById(R.id.linear_float_list).setVisibility(View.GONE);
        findViewById(R.id.linear_float_refresh).setVisibility(View.GONE);
        findViewById(R.id.linear_float_setting).setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.floatview_setting_window);

        findViewById(R.id.view_float_space).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        findViewById(R.id.linear_float_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.openSysuiPage(getOwnerActivity(), "list.xml", false);
            }
        });
        findViewById(R.id.linear_float_source).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts on whichever page ImagPage reports as current and leaves the dialog open,
                // unlike refresh.
                ImagPage.getCurrentPage().showSource();
            }
        });
        findViewById(R.id.linear_float_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reopens the current page, closes the dialog, then shows a short refreshing
                // toast.
                ImagPage.getCurrentPage().reopen();
                dismiss();
                Toast.makeText(getOwnerActivity(), "正在刷新...", Toast.LENGTH_SHORT).show();
            }
        });
        findViewById(R.id.linear_float_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.openSysuiPage(getOwnerActivity(), "setting.xml", false);
            }
        });

        // Runs last so the listeners above are already attached; the hidden rows keep them but
        // cannot be tapped.
        if (hideOptions)
            hideOptionalViews();

    }
}
