package com.telnevel.main.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.apache.commons.lang3.StringUtils;

/**
 * One page of a pager (<pager><item>): a column of widgets filling the page. selected="true"
 * makes it the page shown first.
 */
public class PagerItem extends ContainerWidget {

    private boolean selected;

    @Override
    protected View createComponentView() {
        LinearLayout layout = createLayout();
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return layout;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * An empty value leaves the flag as it was.
     */
    public void setSelected(String selected) {
        if (StringUtils.isNotEmpty(selected)) {
            this.selected = Boolean.parseBoolean(selected);
        }
    }
}
