/*
 * Picks a random index different from the current one and ignores the direction flag.
 */
package com.renrobex.jukebox.interfaces.impl;

import android.util.Log;

import com.renrobex.jukebox.interfaces.IPlayOrder;

import java.util.Random;

/**
 * 随机播放
 *
 */
public class RandomPlayOrder implements IPlayOrder {
	private String tag = "RandomPlayOrder";

	@Override
	public int getIndex(int flag, int currentIndex, int length) {
		return this.getRandom(currentIndex, length);
	}

	/**
	 * 随机获取一个与当前下标不同的下标：在长度为length的环上，每次从上一个结果向前随机移动1到length-1位。
	 * 
	 * @param number
	 * @param length
	 * @return
	 */
	private int getRandom(int number, int length) {
		int result = 0;
		int i = 0;
		Log.d(tag, "number:" + number);
		do {
			// A new Random seeded from the clock is made on each pass, so passes in the same
			// millisecond draw the same step.
			Random rand = new Random(System.currentTimeMillis());
			// nextInt gives 0 to length-2, so after the increment the step is 1 to length-1;
			// length must be at least 2, because nextInt throws on a bound of 0 or less.
			i = rand.nextInt(length - 1);
			i++;
			// Example: with length 4 and number 2, a step of 3 from 0 gives 3, which is returned.
			result = (i + result) % length;
			Log.d(tag, "result:" + result);
			Log.d(tag, (result == number) + "");
		} while (result == number);
		return result;
	}
}
