/*
 * Tiles for ShareMyModel items: TileAdapter shows each title and asks ImageManager.getSingerImg
 * for the matching drawable. A null result makes TileAdapter show its default image.
 */
package com.renrobex.jukebox.adapter;

import android.content.Context;

import com.renrobex.jukebox.model.ShareMyModel;
import com.renrobex.jukebox.utils.ImageManager;

import java.util.List;

/**
 * Singer-type tiles: the type's image from ImageManager.getSingerImg and its name.
 */
public class SingerAdapter extends TileAdapter<ShareMyModel> {

	public SingerAdapter(Context context, List<ShareMyModel> data, int layout) {
		super(context, data, layout);
	}

	@Override
	String title(ShareMyModel item) {
		return item.getTitle();
	}

	@Override
	Integer image(String title) {
		// Looked up by the title text, so two items with the same title get the same image.
		return ImageManager.getSingerImg(title);
	}
}
