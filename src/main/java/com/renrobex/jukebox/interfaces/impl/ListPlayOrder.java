/*
 * Steps back (flag -1) or forward (flag 1) through the list without wrapping, and returns -1 past
 * either end; any other flag gives 0.
 */
package com.renrobex.jukebox.interfaces.impl;

import com.renrobex.jukebox.interfaces.IPlayOrder;

/**
 * 列表顺序方式
 */
public class ListPlayOrder implements IPlayOrder {

	@Override
	public int getIndex(int flag, int currentIndex, int length) {
		int index = 0;
        if(flag == -1){
        	if(currentIndex>0){
        		index = currentIndex - 1;
        	}else{
        		index = -1;
        	}
        }else if(flag == 1){
        	if(currentIndex<length - 1){
        		index = currentIndex + 1;
        	}else{
        		// Example: with length 5, index 4 and flag 1, the result is -1, the end-of-list
        		// result.
        		index = -1;
        	}
        }
        return index;
	}

}
