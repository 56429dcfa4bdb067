/*
 * Lists the integers from minValue to maxValue as text. For (1, 12) there are 12 items, and
 * getItem(0) is "1".
 */
package com.renrobex.jukebox.view.datetimeview;

/**
 * 数字滚轮的数据：从minValue到maxValue的整数.
 */
public class NumericWheelAdapter {
	private final int minValue;
	private final int maxValue;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	public String getItem(int index) {
		// The index is not range checked. getItem(20) on (1, 12) gives "21".
		return Integer.toString(minValue + index);
	}
}
