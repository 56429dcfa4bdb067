package com.renrobex.jukebox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrobex.jukebox.activity.R;

import java.util.List;

/**
 * Grid tiles of the singer-type and category screens: an image (the default image when there is
 * none for the name) with the name under it.
 */
abstract class TileAdapter<T> extends BaseAdapter {

	private List<T> data;
	private int layout;
	private LayoutInflater inflater;

	TileAdapter(Context context, List<T> data, int layout) {
		super();
		this.data = data;
		this.layout = layout;
		this.inflater = LayoutInflater.from(context);
	}

	/** The name shown under the tile. */
	abstract String title(T item);

	/** The drawable for the name, or null. */
	abstract Integer image(String title);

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
		if (convertView == null) {
			convertView = inflater.inflate(layout, null);
		}
		String title = title(data.get(position));
		Integer img = image(title);
		((ImageView) convertView.findViewById(R.id.singer_gv_item_img)).setImageResource(img == null ? R.drawable.jueshi : img);
		((TextView) convertView.findViewById(R.id.singer_gv_item_title)).setText(title);
		return convertView;
	}
}
