/*
 * Shows the grid's list of LinkContainer items in a RecyclerView by wrapping each item's existing
 * view in a new LinearLayout row, and reorders that list when an item is dragged. getItems() is
 * read on every count, bind and move, so that list is the only record of order.
 */
package com.telnevel.main.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.qiaomu.lib.itemtouchhelper.ItemTouchActionCallback;

public class ItemAdapter extends
		RecyclerView.Adapter implements
		ItemTouchActionCallback {
	private GridContainer grid;
	private Context context;

	class ItemHolder extends RecyclerView.ViewHolder {
		public ItemHolder(View itemView) {
			super(itemView);
		}
	}

	public ItemAdapter(GridContainer grid) {
		this.grid = grid;
		this.context = grid.getContext();
	}

	public ItemHolder createItemHolder(ViewGroup parent, int viewType) {
		// With clipping turned off, item views can draw beyond the row bounds.
		parent.setClipChildren(false);
		parent.setClipToPadding(false);

		LinearLayout view = new LinearLayout(context);
		view.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		ItemHolder holder = new ItemHolder(view);
		// Holders are kept out of the recycled pool.
		holder.setIsRecyclable(false);
		return holder;
	}

	public void bindItem(@NonNull ItemHolder holder, final int position) {
		LinearLayout layout = (LinearLayout) holder.itemView;
		LinkContainer item = grid.getItems().get(position);
		View itemView = item.getView();

		// A view can have only one parent, so it is detached from its previous row before being
		// added here; the row is emptied only in that case.
		if (item.getView().getParent() != null) {
			ViewGroup parent = (ViewGroup) itemView.getParent();
			parent.removeView(itemView);
			layout.removeAllViews();
		}

		layout.addView(itemView);
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
			int position) {
		bindItem((ItemHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		return createItemHolder(parent, viewType);
	}

	@Override
	public View getContentView(RecyclerView.ViewHolder holder) {
		// No content view and a zero menu width are reported to the touch helper.
		return null;
	}

	@Override
	public int getItemCount() {
		return grid.getItems().size();
	}

	@Override
	public int getMenuWidth(RecyclerView.ViewHolder holder) {
		return 0;
	}

	@Override
	public void onMove(int fromPosition, int toPosition) {
		// The item moves and the ones between shift by one, as the adapter is told; a fast drag
		// may report 0→2. The list and the adapter notification change together.
		grid.getItems().add(toPosition, grid.getItems().remove(fromPosition));
		notifyItemMoved(fromPosition, toPosition);
	}

	@Override
	public void onMoved(int fromPosition, int toPosition) {

	}
}
