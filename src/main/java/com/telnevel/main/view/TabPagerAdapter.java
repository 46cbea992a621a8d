/*
 * Fragment pager adapter whose pages come from a ContentsWidget, and whose tab titles and custom
 * tab views come from that widget's parent tab bar. The page count follows the content pages.
 * Titles fall back to empty and tab views to null when the tab bar is missing or has fewer tabs
 * than the position.
 */
package com.telnevel.main.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.telnevel.main.ui.TabBarWidget;
import com.telnevel.main.ui.ContentsWidget;

import io.karim.MaterialTabs;

public class TabPagerAdapter extends FragmentStatePagerAdapter implements MaterialTabs.CustomTabProvider {
    private ContentsWidget tabSource;

    public TabPagerAdapter(FragmentManager fm, ContentsWidget pager) {
        super(fm);
        tabSource = pager;
    }

    @Override
    public int getCount() {
        return tabSource.getPages().size();
    }

    @Override
    public Fragment getItem(int position) {
        return tabSource.getPage(position).getFragment();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        TabBarWidget parentWidget = tabSource.getParentWidget();
        if (parentWidget == null || position >= parentWidget.getTabs().size())
            return "";
        return parentWidget.getTab(position).getTitle();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every fragment as removed on each
        // notifyDataSetChanged, so all pages are rebuilt from the current content list.
        return POSITION_NONE;
    }

    @Override
    public View getCustomTabView(ViewGroup container, int position) {
        TabBarWidget parentWidget = tabSource.getParentWidget();
        if (parentWidget == null || position >= parentWidget.getTabs().size())
            return null;
        LinearLayout tabLayout = parentWidget.getTab(position).getView();
        // An empty tab layout counts as having no custom view.
        if (tabLayout.getChildCount()>0) {
            return tabLayout;
        }
        return null;
    }
}
