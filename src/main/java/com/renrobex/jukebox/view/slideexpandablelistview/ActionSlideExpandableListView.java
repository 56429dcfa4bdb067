/*
 * A ListView that lets SlideExpandableListAdapter attach click handlers to chosen buttons in each
 * row. A click reports the row view, the clicked button and the row position to one listener.
 */
package com.renrobex.jukebox.view.slideexpandablelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 可展开的列表：行内的动作按钮被点击时，报告所在行的视图、被点击的按钮和行号.
 * 配合SlideExpandableListAdapter使用.
 */
public class ActionSlideExpandableListView extends ListView {

	public interface OnActionClickListener {
		void onClick(View itemView, View clickedView, int position);
	}

	private OnActionClickListener listener;
	private int[] buttonIds;

	public ActionSlideExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Keeps the listener and the button ids. Rows bound after this call get the handlers.
	 */
	public void setItemActionListener(OnActionClickListener listener, int... buttonIds) {
		this.listener = listener;
		this.buttonIds = buttonIds;
	}

	/**
	 * Called for each bound row. It replaces the handlers on recycled rows, so clicks report the
	 * row's current position.
	 */
	void bindActions(final View itemView, final int position) {
		if (listener == null) {
			return;
		}
		for (int id : buttonIds) {
			View button = itemView.findViewById(id);
			// Ids not found in the row are skipped.
			if (button != null) {
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View clicked) {
						listener.onClick(itemView, clicked, position);
					}
				});
			}
		}
	}
}
