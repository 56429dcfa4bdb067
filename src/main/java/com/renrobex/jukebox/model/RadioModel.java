/*
 * Holds a radio channel's id, name, cover and intro, plus a song list that stays null until
 * setData. getUrl builds the channel's playlist address from its id.
 */
package com.renrobex.jukebox.model;

import java.util.List;

/**
 * 电台信息类
 *
 */
public class RadioModel {
	/** 电台播放列表地址，后接频道id，返回JSON：song[]（picture、title、artist、url） */
	private static final String PLAYLIST_URL = "http://radio.jukebox.example/playlist?channel=";

	private int id;// 频道id
	private String name;// 电台名称
	private String imgUrl;// 电台封面
	private String intro;// 电台简介
	private List<Music> data;// 电台播放列表

	public RadioModel(int id, String name, String imgUrl, String intro) {
		this.id = id;
		this.name = name;
		this.imgUrl = imgUrl;
		this.intro = intro;
	}

	public String getName() {
		return name;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getIntro() {
		return intro;
	}

	/** 电台播放列表地址 */
	public String getUrl() {
		// Appends the id as decimal text. For id 12 the result is the constant followed by "12".
		return PLAYLIST_URL + id;
	}

	public List<Music> getData() {
		return data;
	}

	public void setData(List<Music> data) {
		this.data = data;
	}
}
