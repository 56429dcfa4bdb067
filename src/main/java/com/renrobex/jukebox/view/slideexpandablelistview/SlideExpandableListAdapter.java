/*
 * Wraps another ListAdapter, passing its counts, items and ids through unchanged. In each row it
 * shows or hides the expandable view by comparing the position with the one expanded row, and it
 * sets the toggle button to change that position. Inside an ActionSlideExpandableListView it also
 * asks the list to bind the row's action buttons.
 */
package com.renrobex.jukebox.view.slideexpandablelistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

/**
 * 包装一个列表适配器：每行的toggle按钮显示或隐藏该行的可展开部分，同一时间只展开一行.
 * 放在ActionSlideExpandableListView中时，同时为行内的动作按钮绑定点击.
 */
public class SlideExpandableListAdapter extends BaseAdapter {
	private final ListAdapter wrapped;
	private final int toggleButtonId;
	private final int expandableViewId;
	/** 当前展开的行，-1表示没有 */
	private int expandedPosition = -1;

	public SlideExpandableListAdapter(ListAdapter wrapped, int toggleButtonId, int expandableViewId) {
		this.wrapped = wrapped;
		this.toggleButtonId = toggleButtonId;
		this.expandableViewId = expandableViewId;
	}

	@Override
	public int getCount() {
		return wrapped.getCount();
	}

	@Override
	public Object getItem(int position) {
		return wrapped.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return wrapped.getItemId(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = wrapped.getView(position, convertView, parent);
		// Set on every bind because a recycled row may still show the state of the row it held
		// before.
		view.findViewById(expandableViewId).setVisibility(position == expandedPosition ? View.VISIBLE : View.GONE);
		view.findViewById(toggleButtonId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the open row closes it, and tapping another row opens that one and
				// closes the old one. notifyDataSetChanged redraws both rows.
				expandedPosition = expandedPosition == position ? -1 : position;
				notifyDataSetChanged();
			}
		});
		// Action buttons are bound only inside an ActionSlideExpandableListView, and any other
		// parent skips this.
		if (parent instanceof ActionSlideExpandableListView) {
			((ActionSlideExpandableListView) parent).bindActions(view, position);
		}
		return view;
	}
}
