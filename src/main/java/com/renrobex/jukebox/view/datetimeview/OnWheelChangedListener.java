/*
 * Called with the old and new item index whenever a WheelView's current item changes.
 */
package com.renrobex.jukebox.view.datetimeview;

/**
 * 滚轮当前项改变的监听器.
 */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
