package com.telnevel.main.view;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.telnevel.main.ui.ViewProvider;

import java.util.List;

/**
 * The pages of a ViewPager made of widgets: page i shows the view of item i of the list, which
 * the adapter reads live (changes show after notifyDataSetChanged).
 */
public class WidgetPagerAdapter extends PagerAdapter {

    private final List<? extends ViewProvider> items;

    public WidgetPagerAdapter(List<? extends ViewProvider> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return object instanceof ViewProvider && ((ViewProvider) object).getView() == view;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewProvider item = items.get(position);
        View view = item.getView();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(((ViewProvider) object).getView());
    }

    @Override
    public int getItemPosition(Object object) {
        int index = items.indexOf(object);
        return index < 0 ? POSITION_NONE : index;
    }
}
