/*
 * Shared constants: the player state codes that are broadcast to drive playback, the play-order
 * mode codes, the action strings for the player and download services and for broadcasts, the
 * sidebar menu labels, and codes telling which screen a request came from. The play-mode codes are
 * not declared in value order: list cycle is 0, list order 1, random 2 and single cycle 3.
 */
package com.renrobex.jukebox.interfaces;

import com.renrobex.jukebox.activity.R;

/**
 * 系统共用常量
 */
public interface IConstants {
	// 记录程序调试用标识
	static final String TAG = "renrobex_dianchangji_2";
	// 没有文件
	static final int MP_NOFILE = -1;
	// 等待准备命令
	static final int MP_PREPARE = 0;
	// 正在播放命令
	static final int MP_PLAYING = 1;
	// 暂停播放命令
	static final int MP_PAUSE = 2;
	// 列表顺序模式
	static final int LIST_PLAY = 1;
	// 列表循环模式
	static final int LIST_CYCLE_PLAY = 0;
	// 单曲循环模式
	static final int SINGLE_CYCLE_PLAY = 3;
	// 随机播放模式
	static final int RANDOM_PLAY = 2;
	// 服务的隐式Intent参数
	static final String SERVICE = "com.renrobex.dianchangji.mediaplayer";
	static final String SERVICE_HOME = "com.renrobex.dianchangji.mediaplayer.home";
	// PACKAGENAME
	static final String PACKAGENAME = "com.renrobex.jukebox.activity";
	// 下载服务
	static final String DOWN_SERVICE = "com.renrobex.dianchangji.down";
	// 默认图片
	static final String LOADDEFAULTIMGURL = "drawable://" + R.drawable.record;
	// 广播标识
	static final String BROADCAST_ITEM_PLAY = "com.renrobex.dianchangji.mediaplayer.itemplay";
	/**
	 * Seek broadcasts come in two forms: a plain one and one whose action ends in ".home", the
	 * same suffix SERVICE_HOME adds to SERVICE.
	 */
	static final String BROADCAST_SEEKTO = "com.renrobex.dianchangji.mediaplayer.seekto";
	static final String BROADCAST_SEEKTO_HOME = "com.renrobex.dianchangji.mediaplayer.home.seekto";

	// 菜单
	static final String MENU_GROUP_THISMUSIC = "我的音乐";
	static final String MENU_GROUP_ONLINEMUSIC = "在线音乐";
	static final String MENU_GROUP_SETTING = "设置";
	static final String MENU_GROUP_APP = "应用";
	static final String MENU_DIANGE = "点歌";
	static final String MENU_TINGGE = "听歌";
	static final String MENU_DIANTAI = "电台";
	static final String MENU_SEARCH = "搜索";
	static final String MENU_SETTING = "系统设置";
	static final String MENU_APPS = "推荐应用";
	static final String MENU_DOWN = "下载";
	// 功能切换
	static final int FROM_SEARCH = 0;
	/**
	 * FROM_HOME is 10, outside the 0 to 3 run of the other screen codes, so it cannot clash with
	 * them.
	 */
	static final int FROM_TINGGE = 1;
	static final int FROM_DIANGE = 2;
	static final int FROM_DIANTAI = 3;
	static final int FROM_HOME = 10;
}
