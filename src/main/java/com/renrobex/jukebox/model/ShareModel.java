/*
 * Immutable song row: an id, a title holding the song name and an intro holding the singer.
 */
package com.renrobex.jukebox.model;

/**
 * 歌曲列表项：歌曲id、歌名（title）、歌手（intro）
 *
 */
public class ShareModel {
	private String id;
	private String title;
	private String intro;

	public ShareModel(String id, String title, String intro) {
		this.id = id;
		this.title = title;
		this.intro = intro;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getIntro() {
		return intro;
	}

	@Override
	public String toString() {
		return "ShareModel [id=" + id + ", title=" + title + ", intro=" + intro + "]";
	}
}
