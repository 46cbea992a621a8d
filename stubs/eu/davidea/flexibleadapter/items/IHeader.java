// Stand-in for FlexibleAdapter 5.0 (eu.davidea; the support-library build is not on Maven Central):
// marks an item as a section header; with sticky headers on it stays at the top of its section.
package eu.davidea.flexibleadapter.items;

import android.support.v7.widget.RecyclerView;

/**
 * Extends the raw IFlexible: a header may subclass an item class that implements the raw type.
 */
public interface IHeader<VH extends RecyclerView.ViewHolder> extends IFlexible {
}
