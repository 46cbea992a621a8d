package com.telnevel.main.android;

import android.app.Activity;
import android.os.Bundle;

import app.ui.util.ViewUtils;

/**
 * The launcher: shows the splash, checks the network and opens the first page (index.xml), which
 * replaces this activity. Without a network the check's dialog finishes it instead.
 */
public class AppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.createLoadingLayout(this);
        if (ViewUtils.checkNetwork(this)) {
            ViewUtils.openIndexPage();
        }
    }
}
