/*
 * Adapts a list of Music to ListView rows that show a one-based number, the song name, the singer
 * and a delete icon on the right. Rows are recycled: when a row is first inflated, its views are
 * looked up once and kept in a CollectViewHolder stored as the view's tag, and later binds read
 * them from that tag. The adapter reads the list it was given directly, so count and contents
 * follow that list.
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
import com.renrobex.jukebox.model.Music;

import java.util.List;

public class CollectAdapter extends BaseAdapter {

	public CollectAdapter(Context context, List<Music> data, int layout) {
		super();
		this.context = context;
		this.layout = layout;
		this.data = data;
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
		// The id is just the position, so it is not stable if the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CollectViewHolder holder = null;
		// A null convertView means there is no row to reuse, so a new one is inflated and its
		// holder attached.
		if (convertView == null) {
			convertView = inflater.inflate(layout, null);
			holder = new CollectViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.noimg_right_img);
			holder.title = (TextView) convertView.findViewById(R.id.noimg_title);
			holder.intro = (TextView) convertView.findViewById(R.id.noimg_intro);
			holder.number = (TextView) convertView.findViewById(R.id.noimg_number);
			convertView.setTag(holder);
		} else {
			holder = (CollectViewHolder) convertView.getTag();
		}
		// Evaluated left to right as (position+1)+"", so position 2 shows "3".
		holder.number.setText(position+1 + "");
		holder.title.setText(data.get(position).getName());
		holder.intro.setText(data.get(position).getSinger());
		// The padding is in pixels, 10 on each side, and it is set again on every bind.
		holder.img.setPadding(10, 10, 10, 10);
		holder.img.setBackgroundResource(R.drawable.collect_delete);
		
		return convertView;
	}

	private Context context;
	private int layout;
	private List<Music> data;
	private LayoutInflater inflater;

}
