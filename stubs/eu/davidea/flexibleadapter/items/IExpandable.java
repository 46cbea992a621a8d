// Stand-in for FlexibleAdapter 5.0 (eu.davidea; the support-library build is not on Maven Central):
// an item with sub-items that the adapter shows below it while it is expanded.
package eu.davidea.flexibleadapter.items;

import android.support.v7.widget.RecyclerView;

import java.util.List;

public interface IExpandable<VH extends RecyclerView.ViewHolder, S extends IFlexible> extends IFlexible<VH> {

    boolean isExpanded();

    void setExpanded(boolean expanded);

    /** 0 for a top-level item, one more for each level below. */
    int getExpansionLevel();

    List<S> getSubItems();
}
