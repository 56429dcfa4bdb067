/*
 * Shows one row per map in the list, filling two text views and an image from the map's "name",
 * "intro" and "imgUrl" entries. The image is handed to ImageManager.Load.
 */
package com.renrobex.jukebox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrobex.jukebox.activity.R;
import com.renrobex.jukebox.utils.ImageManager;

import java.util.List;
import java.util.Map;

/**
 * Rows with a name, an intro and an image, read from the "name", "intro" and "imgUrl" entries of
 * each map. A null list shows no rows.
 */
public class ShareAdapter extends BaseAdapter {

	private List<Map<String, Object>> data;
	private int layout;
	private LayoutInflater inflater;

	public ShareAdapter(Context context, List<Map<String, Object>> data, int layout) {
		super();
		this.data = data;
		this.layout = layout;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so getItem and getView are never asked for a row.
		return data == null ? 0 : data.size();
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
		// Recycled rows keep their inflated layout, and every field is rebound below.
		if (convertView == null) {
			convertView = inflater.inflate(layout, null);
		}
		// String.valueOf on a missing key gives the text "null", so an absent "intro" shows as the
		// word null.
		Map<String, Object> item = data.get(position);
		((TextView) convertView.findViewById(R.id.share_name)).setText(String.valueOf(item.get("name")));
		((TextView) convertView.findViewById(R.id.share_intro)).setText(String.valueOf(item.get("intro")));
		ImageManager.Load(String.valueOf(item.get("imgUrl")), (ImageView) convertView.findViewById(R.id.share_img), null);
		return convertView;
	}
}
