package com.renrobex.jukebox.interfaces;

/**
 * 播放顺序接口
 */
public interface IPlayOrder {
	/**
	 * 根据方向，当前播放音乐下标，音乐列表大小，确定下一首播放音乐音乐的下标
	 * @param flag
	 * @param currentIndex
	 * @param length
	 * @return
	 */
	public int getIndex(int flag, int currentIndex, int length);
}
