/*
 * Picks the neighbouring index in a wrapping list: flag -1 steps back, flag 1 steps forward, and
 * any other flag returns 0.
 */
package com.renrobex.jukebox.interfaces.impl;

import com.renrobex.jukebox.interfaces.IPlayOrder;

/**
 * 列表循环方式
 */
public class ListCyclePlayOrder implements IPlayOrder {

	@Override
	public int getIndex(int flag, int currentIndex, int length) {
		int index = 0;
        if(flag == -1){
        	if(currentIndex>0){
        		index = currentIndex - 1;
        	}else{
        		// Example: with length 5, index 0 and flag -1, the result is 4.
        		index = length - 1;
        	}
        }else if(flag == 1){
        	if(currentIndex<length - 1){
        		index = currentIndex + 1;
        	}else{
        		index = 0;
        	}
        }
        return index;
	}

}
