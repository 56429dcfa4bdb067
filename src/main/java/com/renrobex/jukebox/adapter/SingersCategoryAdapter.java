package com.renrobex.jukebox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.renrobex.jukebox.model.MusicTagModel;
import com.renrobex.jukebox.utils.ImageManager;

import java.util.List;

/**
 * Category tiles: the category's image from ImageManager.getFenleiImgUrl (the default image for an
 * unknown name) and its name.
 */
public class SingersCategoryAdapter extends BaseAdapter {

	private List<MusicTagModel> data;
	private int layout;
	private LayoutInflater inflater;

	public SingersCategoryAdapter(Context context, List<MusicTagModel> data, int layout) {
		super();
		this.data = data;
		this.layout = layout;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String name = data.get(position).getMusicTagDes();
		return SingerAdapter.bindTile(inflater, layout, convertView, name, ImageManager.getFenleiImgUrl(name));
	}
}
