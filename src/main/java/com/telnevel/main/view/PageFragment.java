package com.telnevel.main.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.telnevel.main.ui.ViewProvider;

/**
 * A fragment that shows the view of a widget. Each onCreateView wraps the view in a new frame and
 * moves it there from any earlier frame, so several fragments may show the same widget in turn
 * (pager adapters recreate fragments on every refresh). A fragment restored by the system has no
 * widget and shows an empty frame.
 */
public class PageFragment extends Fragment {

    private ViewProvider widget;

    public PageFragment() {
    }

    public static PageFragment of(ViewProvider widget) {
        PageFragment fragment = new PageFragment();
        fragment.widget = widget;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        View view = widget != null ? widget.getView() : null;
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            frame.addView(view);
        }
        return frame;
    }
}
