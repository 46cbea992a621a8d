package com.telnevel.main.ui;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.telnevel.main.view.FlexibleItem;

import app.markup.ListItemTagParser;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;

import org.jsoup.nodes.Element;

/**
 * Adapter of a reuse list. Rows of ReuseListItems are built from the list's <item> templates: the
 * template index is the view type, so a recycled row is only reused for the same template, and
 * each bind applies the item's data to the row's ListItem. Headers and footers bring their own
 * views. The list receives the item clicks and long clicks.
 */
public class ReuseListAdapter extends FlexibleAdapter<FlexibleItem> {
    private final JsRecyclerList list;

    public ReuseListAdapter(JsRecyclerList list) {
        super(new ArrayList<FlexibleItem>(), list);
        this.list = list;
    }

    /** The item at an adapter position, or null. */
    public FlexibleItem getItemAt(int position) {
        return getItem(position);
    }

    @Override
    public int getItemViewType(int position) {
        FlexibleItem item = getItem(position);
        if (item instanceof ReuseListItem) {
            return ((ReuseListItem) item).getTemplateIndex();
        }
        return super.getItemViewType(position);
    }

    /**
     * A ReuseListItem row is a new ListItem built from the template node of its view type, under
     * the list and styled for the list's type. Other items build their holders themselves.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FlexibleItem item = getItemForViewType(viewType);
        if (item instanceof ReuseListItem) {
            Element templateNode = list.getTemplateNodes().get(viewType);
            ListItem model = (ListItem) new ListItemTagParser().build(list.getPage(), list, templateNode);
            // the row takes the padding and divider colour of the list's type
            model.applyStyles();
            ReuseListItem.ItemViewHolder holder = ((ReuseListItem) item).newViewHolder(model.getView(), this);
            holder.setModel(model);
            return holder;
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    /** Index letters of an "index" list are section headers too, so they stay on top while scrolling. */
    @Override
    public boolean isHeader(FlexibleItem item) {
        return super.isHeader(item) || (item instanceof ReuseListItem && ((ReuseListItem) item).isSticky());
    }
}
