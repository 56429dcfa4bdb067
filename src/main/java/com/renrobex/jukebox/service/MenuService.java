package com.renrobex.jukebox.service;

import com.renrobex.jukebox.interfaces.IConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * 菜单数据服务
 * 
 * 
 */

public class MenuService implements IConstants {

	/** 一级菜单 */
	private static List<String> groupKey = new ArrayList<String>();

	/** 二级菜单 */
	private static List<String> tag = new ArrayList<String>();
	static {
		// Each group title is also put into tag ahead of its items, so tag is flat: title, then
		// items, group by group.
		groupKey.add("我的音乐");
		tag.add("我的音乐");
		tag.add("下载");

		groupKey.add("在线音乐");
		tag.add("在线音乐");
		tag.add("搜索");
		tag.add("听歌");
		tag.add("点歌");
		tag.add("电台");

		groupKey.add("设置");
		tag.add("设置");
		tag.add("系统设置");

		groupKey.add("应用");
		tag.add("应用");
		tag.add("推荐应用");

	}

	/***
	 * 获取一级菜单
	 * 
	 * @return List<String> 一级菜单数据
	 */
	public static List<String> getMenuGroupKey() {
		// Returns the shared static list itself, so changes a caller makes are seen by every
		// reader.
		return groupKey;
	}

	public static List<String> getMenuItemTag() {
		return tag;
	}

}
