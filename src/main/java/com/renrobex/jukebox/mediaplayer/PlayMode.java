package com.renrobex.jukebox.mediaplayer;

/**
 * 当前播放模式，
 * 
 */
public enum PlayMode {
	/**
	 * Declaration order fixes ordinal(): LIST is 0 and SINGLE_CYCLE is 3.
	 */
	LIST, // 顺序播放
	LIST_CYCLE, // 循环列表播放
	RANDOM, // 随机播放
	SINGLE_CYCLE// 单曲循环
}
