/*
 * Describes one download entry: database key, song id, name, singer, URL or local path, cover
 * image and a status code. Each constructor fills only the fields its use needs, and the rest stay
 * null or 0.
 */
package com.renrobex.jukebox.model;

/**
 * 下载文件信息类
 *
 * status: 0 下载完成, 1 正在下载, 2 等待下载
 */
public class FileModel {
	private int _id;// 数据库主键
	private String id;// 歌曲id
	private String name;// 歌曲名称
	private String intro;// 歌手
	private String url;// 下载地址，下载完成后为本地路径
	private String imgUrl;// 封面图片
	private int status;// 状态

	/** 列表分组标题 */
	public FileModel(String name) {
		this.name = name;
	}

	/** 只更新状态 */
	public FileModel(int _id, int status) {
		this._id = _id;
		this.status = status;
	}

	/** 更新状态和地址 */
	public FileModel(int _id, String url, int status) {
		this._id = _id;
		this.url = url;
		this.status = status;
	}

	/**
	 * Sets only the song fields. _id and status stay 0, and 0 is the finished status.
	 */
	public FileModel(String id, String name, String intro) {
		this.id = id;
		this.name = name;
		this.intro = intro;
	}

	public FileModel(int _id, String id, String name, String intro, String url, String imgUrl, int status) {
		this._id = _id;
		this.id = id;
		this.name = name;
		this.intro = intro;
		this.url = url;
		this.imgUrl = imgUrl;
		this.status = status;
	}

	public int get_id() {
		return _id;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIntro() {
		return intro;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public String toString() {
		return "FileModel [_id=" + _id + ", id=" + id + ", name=" + name + ", intro=" + intro + ", url=" + url
				+ ", imgUrl=" + imgUrl + ", status=" + status + "]";
	}
}
