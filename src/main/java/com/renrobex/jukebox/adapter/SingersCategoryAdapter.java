/*
 * Tiles for MusicTagModel items, using the tag description as the title and
 * ImageManager.getFenleiImg to find the drawable. TileAdapter falls back to its default image when
 * the lookup returns null.
 */
package com.renrobex.jukebox.adapter;

import android.content.Context;

import com.renrobex.jukebox.model.MusicTagModel;
import com.renrobex.jukebox.utils.ImageManager;

import java.util.List;

/**
 * Category tiles: the category's image from ImageManager.getFenleiImg and its name.
 */
public class SingersCategoryAdapter extends TileAdapter<MusicTagModel> {

	public SingersCategoryAdapter(Context context, List<MusicTagModel> data, int layout) {
		super(context, data, layout);
	}

	@Override
	String title(MusicTagModel item) {
		// The description, not an id, serves both as the shown text and as the image lookup key.
		return item.getMusicTagDes();
	}

	@Override
	Integer image(String title) {
		return ImageManager.getFenleiImg(title);
	}
}
