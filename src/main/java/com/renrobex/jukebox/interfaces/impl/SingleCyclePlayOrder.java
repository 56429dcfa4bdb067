/*
 * Always returns the current index, whatever the direction or list length, so the same song
 * repeats.
 */
package com.renrobex.jukebox.interfaces.impl;

import com.renrobex.jukebox.interfaces.IPlayOrder;

/**
 * 单曲循环
 */
public class SingleCyclePlayOrder implements IPlayOrder {

	@Override
	public int getIndex(int flag, int currentIndex, int length) {
		return currentIndex;
	}

}
