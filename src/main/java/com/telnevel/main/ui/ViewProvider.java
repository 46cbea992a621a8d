/*
 * Exposes the Android View that an object supplies.
 */
package com.telnevel.main.ui;

import android.view.View;

public interface ViewProvider {
    View getView();
}
