/*
 * Holds one song's id, name, file name, cover, play address, singer and lyrics. The six-argument
 * constructor fills every field except fullName. The no-argument one leaves all fields null for
 * the setters to fill.
 */
package com.renrobex.jukebox.model;

/**
 * 歌曲信息类
 *
 */
public class Music {
	private String id;// 歌曲id
	private String name;// 歌曲名称
	private String fullName;// 歌曲文件全名
	private String imgUrl;// 封面图片
	private String playUrl;// 播放地址
	private String singer;// 歌手
	/**
	 * Has no setter, so only the six-argument constructor can set the lyrics.
	 */
	private String lrc;// 歌词

	public Music() {
	}

	public Music(String id, String name, String imgUrl, String playUrl, String singer, String lrc) {
		this.id = id;
		this.name = name;
		this.imgUrl = imgUrl;
		this.playUrl = playUrl;
		this.singer = singer;
		this.lrc = lrc;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Only setFullName fills this, and neither constructor sets it.
	 */
	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

	public String getSinger() {
		return singer;
	}

	public void setSinger(String singer) {
		this.singer = singer;
	}

	public String getLrc() {
		return lrc;
	}

	@Override
	public String toString() {
		// Lists every field except the lyrics.
		return "Music [id=" + id + ", name=" + name + ", fullName=" + fullName + ", imgUrl=" + imgUrl
				+ ", playUrl=" + playUrl + ", singer=" + singer + "]";
	}
}
