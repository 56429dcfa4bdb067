/*
 * Builds the fixed menu data once, when the class loads: groupKey holds the four group headers,
 * and tag holds the same headers, each followed by its items, as one flat list of eleven entries.
 * Both getters return those shared lists themselves, so a change made by one caller is seen
 * everywhere.
 */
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
		groupKey.add(MENU_GROUP_THISMUSIC);
		tag.add(MENU_GROUP_THISMUSIC);
		tag.add(MENU_DOWN);

		groupKey.add(MENU_GROUP_ONLINEMUSIC);
		tag.add(MENU_GROUP_ONLINEMUSIC);
		tag.add(MENU_SEARCH);
		tag.add(MENU_TINGGE);
		tag.add(MENU_DIANGE);
		tag.add(MENU_DIANTAI);

		groupKey.add(MENU_GROUP_SETTING);
		tag.add(MENU_GROUP_SETTING);
		tag.add(MENU_SETTING);

		groupKey.add(MENU_GROUP_APP);
		tag.add(MENU_GROUP_APP);
		tag.add(MENU_APPS);

	}

	/***
	 * 获取一级菜单
	 * 
	 * @return List<String> 一级菜单数据
	 */
	public static List<String> getMenuGroupKey() {
		return groupKey;
	}

	public static List<String> getMenuItemTag() {
		return tag;
	}

}
