/*
 * Immutable id and title pair used for chart, singer-type and singer rows.
 */
package com.renrobex.jukebox.model;

/**
 * 榜单、歌手类型、歌手等列表项：id与名称（title）
 *
 */
public class ShareMyModel {
	private String id;
	private String title;

	public ShareMyModel(String id, String title) {
		this.id = id;
		this.title = title;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	@Override
	public String toString() {
		return "ShareMyModel [id=" + id + ", title=" + title + "]";
	}
}
