/*
 * Called when a drag on a WheelView begins and when it ends or is cancelled.
 */
package com.renrobex.jukebox.view.datetimeview;

/**
 * 滚轮拖动开始与结束的监听器.
 */
public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
