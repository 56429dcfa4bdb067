package com.renrobex.jukebox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrobex.jukebox.activity.R;
import com.renrobex.jukebox.model.ShareMyModel;
import com.renrobex.jukebox.utils.ImageManager;

import java.util.List;

/**
 * Singer-type tiles: the type's image from ImageManager.getImgUrl (the default image for an unknown
 * type) and its name.
 */
public class SingerAdapter extends BaseAdapter {

	private List<ShareMyModel> data;
	private int layout;
	private LayoutInflater inflater;

	public SingerAdapter(Context context, List<ShareMyModel> data, int layout) {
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
		String title = data.get(position).getTitle();
		return bindTile(inflater, layout, convertView, title, ImageManager.getImgUrl(title));
	}

	/** Fills a tile with its image (the default image when there is none) and its name. */
	static View bindTile(LayoutInflater inflater, int layout, View convertView, String title, Integer img) {
		if (convertView == null) {
			convertView = inflater.inflate(layout, null);
		}
		((ImageView) convertView.findViewById(R.id.singer_gv_item_img)).setImageResource(img == null ? R.drawable.jueshi : img);
		((TextView) convertView.findViewById(R.id.singer_gv_item_title)).setText(title);
		return convertView;
	}
}
